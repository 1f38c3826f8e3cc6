/*
 * Exposes a fixed "Result Chart" title through read-only LiveData that observers can read but not
 * change.
 */
package com.mibedor.kubergames.fragments.chart

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class ChartViewModel : ViewModel() {

    private val _text = MutableLiveData<String>().apply {
        value = "Result Chart"
    }
    val text: LiveData<String> = _text
}
