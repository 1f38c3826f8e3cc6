/*
 * Keeps a constant label in a private MutableLiveData, set once at construction, and exposes it
 * read-only as text.
 */
package com.mibedor.kubergames.fragments.sp

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class SpViewModel : ViewModel() {

    private val _text = MutableLiveData<String>().apply {
        value = "Single Panna"


    }
    val text: LiveData<String> = _text
}
