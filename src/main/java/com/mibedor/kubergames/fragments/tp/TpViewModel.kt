/*
 * Supplies a constant label to observers as LiveData, set once when the object is built.
 */
package com.mibedor.kubergames.fragments.tp

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class TpViewModel : ViewModel() {

    /**
     * The value is set during construction, so the first observer receives it at once.
     */
    private val _text = MutableLiveData<String>().apply {
        value = "This is Single Fragment"
    }
    val text: LiveData<String> = _text
}
