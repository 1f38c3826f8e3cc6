/*
 * Shows a list of names fetched from the API and opens a details screen for the tapped one.
 * onViewCreated attaches a ChartAdaptor built on the data list, then calls getAllChart.
 * getAllChart enqueues an asynchronous getAllNames request. On a 200 reply it clears and refills
 * that same list in place and notifies the adapter; other replies and failures show a toast. A
 * click reads the row's tag and hands it as name_id to ChartDetailsFragment, which replaces this
 * screen on the back stack.
 */
package com.mibedor.kubergames.fragments.chart

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mibedor.kubergames.R
import com.mibedor.kubergames.adaptors.ChartAdaptor
import com.mibedor.kubergames.adaptors.NameRecyclerViewClickListener
import com.mibedor.kubergames.api.ApiInterface
import com.mibedor.kubergames.api.RetrofitInstance
import com.mibedor.kubergames.data.NameItem
import com.mibedor.kubergames.fragments.chart_details.ChartDetailsFragment

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ChartFragment : Fragment(), NameRecyclerViewClickListener {

    /**
     * Set in onCreateView; reading it before then throws because it is lateinit.
     */
    private lateinit var chartViewModel: ChartViewModel
    /**
     * Starts empty, so no rows show until the first successful reply; replies mutate it rather
     * than replace it.
     */
    val data = ArrayList<NameItem>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Scoped to this fragment, so the same instance comes back across configuration changes
        // while the fragment lives.
        chartViewModel =
            ViewModelProviders.of(this).get(ChartViewModel::class.java)
        val root = inflater.inflate(R.layout.fragment_chart, container, false)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.recyclerviewchart).layoutManager =
            LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.recyclerviewchart).adapter =
            ChartAdaptor(
                data,
                this
            )
        // Runs after the adapter is attached, so a reply always finds an adapter to notify.
        getAllChart()
    }

    private fun getAllChart() {
        // A new service proxy is made from the shared Retrofit instance on each fetch.
        val retrofitInstance =
            RetrofitInstance.retrofitInstance.create(ApiInterface::class.java)

        // Retrofit on Android delivers these callbacks on the main thread, so views can be touched
        // inside them.
        retrofitInstance.getAllNames().enqueue(object : Callback<List<NameItem>> {
            override fun onFailure(call: Call<List<NameItem>>, t: Throwable) {
                // A screen already closed has nothing to toast on.
                if (activity == null) return
                Toast.makeText(activity, t.message, Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(
                call: Call<List<NameItem>>,
                response: Response<List<NameItem>>
            ) {
                // A screen already left drops its replies.
                if (view == null) return
                // Only exactly 200 counts as success, and other 2xx codes fall to the toast. A 200
                // with no body keeps the old rows but still logs.
                if (response.code() == 200) {
                    response.body()?.let {
                        data.clear()
                        data.addAll(it)
                        // Looks the view up again when the reply arrives.
                        requireView().findViewById<RecyclerView>(R.id.recyclerviewchart).adapter?.notifyDataSetChanged()
                    }
                    Log.i("Response ", response.body().toString())

                } else {
                    Toast.makeText(activity, "Please Try Again!", Toast.LENGTH_SHORT).show()
                }
            }
        })

    }

    /**
     * The id comes from the tag on the row's name TextView, so the adapter has to set that tag.
     */
    override fun onRecyclerViewItemClick(view: View, name: NameItem) {
        val itemView = view.findViewById<TextView>(R.id.name)
        Log.i("Clicked ", itemView.tag.toString())
        val fragment = ChartDetailsFragment()
        val bundle = Bundle()
        // Passed in the new fragment's arguments under the key name_id.
        bundle.putString("name_id", view.findViewById<TextView>(R.id.name).tag.toString())
        fragment.arguments = bundle

        // Because of addToBackStack, Back returns here; the view is rebuilt, so onViewCreated runs
        // again and refetches the list.
        val fragmentManager = requireActivity().supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
            .replace(R.id.nav_host_fragment, fragment)
            .addToBackStack(null)
        fragmentTransaction.commit()
    }
}
