@file:JvmName("MessageSeenDialogFragmentKt")

package com.bravara.dailyreport.fragment.notification

/**
 * These constants are private to this file; MessageSeenDialogFragment uses its own literal keys.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
