/*
 * Default empty body means implementers need not override; clicks do nothing.
 */
package com.mibedor.kubergames.adaptors

import android.view.View

import com.mibedor.kubergames.data.NameItem

interface NameRecyclerViewClickListener {
    fun onRecyclerViewItemClick(view: View, name: NameItem) {}
}
