/*
 * Wraps one constant string in LiveData; the mutable backing field is private, so outside code can
 * only observe text.
 */
package com.mibedor.kubergames.fragments.single

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class SingleViewModel : ViewModel() {

    private val _text = MutableLiveData<String>().apply {
        value = "This is Single Fragment"
    }
    val text: LiveData<String> = _text
}
