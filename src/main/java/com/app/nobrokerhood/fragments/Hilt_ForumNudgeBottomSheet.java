package com.app.nobrokerhood.fragments;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/** The base that Hilt would generate for ForumNudgeBottomSheet: a plain bottom-sheet dialog fragment (no injection here). */
public abstract class Hilt_ForumNudgeBottomSheet extends BottomSheetDialogFragment {
}
