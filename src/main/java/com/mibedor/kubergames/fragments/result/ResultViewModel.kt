/*
 * Holds one fixed string in a private MutableLiveData and exposes it only as read-only LiveData
 * through text.
 */
package com.mibedor.kubergames.fragments.result

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class ResultViewModel : ViewModel() {

    private val _text = MutableLiveData<String>().apply {
        value = "Result Result"
    }
    val text: LiveData<String> = _text
}
