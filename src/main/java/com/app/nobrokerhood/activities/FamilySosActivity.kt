package com.app.nobrokerhood.activities

/** A family member's SOS (extra `sosId`), opened as soon as its push arrives. */
class FamilySosActivity : TitledActivity()
