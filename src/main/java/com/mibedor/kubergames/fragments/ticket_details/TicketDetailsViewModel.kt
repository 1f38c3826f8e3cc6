/*
 * Exposes a fixed title string as read-only LiveData, keeping the mutable holder private so only
 * this class can change it.
 */
package com.mibedor.kubergames.fragments.ticket_details

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class TicketDetailsViewModel : ViewModel() {

    private val _text = MutableLiveData<String>().apply {
        value = "My Tickets"
    }
    val text: LiveData<String> = _text
}
