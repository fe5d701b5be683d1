package com.app.nobrokerhood.fragments

/** The quick date choices of a class subscription. */
enum class CalEnum { TODAY, TOMORROW }
