/*
 * Builds an alert dialog titled with the "date" argument. It lists one row per Attendance from the
 * "list" argument, each row showing an in time and an out time, in a RecyclerView filled through
 * StringListAdapter.
 */
package com.app.nobrokerhood.fragments;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.models.Attendance;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import app.adapter.StringListAdapter;

/** A daily help's entries and exits of the day (args "date" and "list" of Attendance). */
public class AttendanceDialogFragment extends SuperDialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ArrayList<Attendance> attendances = requireArguments().getParcelableArrayList("list");
        List<String> rows = new ArrayList<>();
        SimpleDateFormat time = new SimpleDateFormat("hh:mma");
        // A missing list gives an empty dialog rather than a failure.
        if (attendances != null) {
            for (Attendance attendance : attendances) {
                // An out time of 0 marks an entry with no exit yet; for example, in at 9:05 with
                // out 0 reads "09:05AM - Still Inside". The formatter uses the device's default
                // locale and time zone.
                rows.add(time.format(attendance.getInTime()) + " - " + (attendance.getOutTime() == 0 ? "Still Inside" : time.format(attendance.getOutTime())));
            }
        }
        RecyclerView list = new RecyclerView(requireContext());
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        list.setAdapter(new StringListAdapter(rows));
        return new AlertDialog.Builder(requireContext()).setTitle(requireArguments().getString("date")).setView(list)
                .setPositiveButton(android.R.string.ok, null).create();
    }
}
