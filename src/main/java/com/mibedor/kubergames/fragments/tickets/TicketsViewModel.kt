/*
 * Exposes a fixed title string to observers through read-only LiveData.
 */
package com.mibedor.kubergames.fragments.tickets

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class TicketsViewModel : ViewModel() {

    private val _text = MutableLiveData<String>().apply {
        value = "My Tickets"
    }
    /**
     * This is a read-only view, so only this class can set the value.
     */
    val text: LiveData<String> = _text
}
