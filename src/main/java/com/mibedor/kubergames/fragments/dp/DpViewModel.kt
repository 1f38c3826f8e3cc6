/*
 * Exposes a fixed "Double Panna" string as read-only LiveData through text.
 */
package com.mibedor.kubergames.fragments.dp

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class DpViewModel : ViewModel() {

    private val _text = MutableLiveData<String>().apply {
        value = "Double Panna"
    }
    val text: LiveData<String> = _text
}
