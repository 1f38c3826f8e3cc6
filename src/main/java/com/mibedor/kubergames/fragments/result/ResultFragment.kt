/*
 * Fetches a result list from the server and shows it in a vertical RecyclerView. onCreateView
 * inflates fragment_result, and onViewCreated attaches a ResultAdaptor built on the data list and
 * then starts getAllResult. The asynchronous callback later refills that list and notifies the
 * adapter. A network failure or a non-200 reply ends in a short toast instead.
 */
package com.mibedor.kubergames.fragments.result

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mibedor.kubergames.R
import com.mibedor.kubergames.adaptors.ResultAdaptor
import com.mibedor.kubergames.api.ApiInterface
import com.mibedor.kubergames.api.RetrofitInstance
import com.mibedor.kubergames.data.ResultBlockItem
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Lists every name's latest result through ResultAdaptor; the view model it fetches is held but
 * never read here.
 */
class ResultFragment : Fragment() {

    private lateinit var resultViewModel: ResultViewModel

    /**
     * The adapter holds this same list, so it is cleared and refilled in place.
     */
    val data = ArrayList<ResultBlockItem>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        resultViewModel = ViewModelProviders.of(this).get(ResultViewModel::class.java)
        return inflater.inflate(R.layout.fragment_result, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A RecyclerView lays out nothing until it has a layout manager, so this is set before the
        // fetch starts.
        requireView().findViewById<RecyclerView>(R.id.recyclerviewresult).layoutManager =
            LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.recyclerviewresult).adapter =
            ResultAdaptor(data)
        // This runs after the adapter is attached, so the reply always has an adapter to notify.
        getAllResult()
    }

    private fun getAllResult() {
        val retrofitInstance =
            RetrofitInstance.retrofitInstance.create(ApiInterface::class.java)

        // enqueue sends the request asynchronously, and on Android Retrofit posts these callbacks
        // to the main thread, which lets them update views and show toasts directly.
        retrofitInstance.getAllResult().enqueue(object : Callback<List<ResultBlockItem>> {
            override fun onFailure(call: Call<List<ResultBlockItem>>, t: Throwable) {
                // A screen already closed has nothing to toast on.
                if (activity == null) return
                Toast.makeText(activity, t.message, Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(
                call: Call<List<ResultBlockItem>>,
                response: Response<List<ResultBlockItem>>
            ) {
                // A screen already left drops its replies.
                if (view == null) return
                // Only exactly 200 fills the list; any other code, such as 204 or 404, shows the
                // retry toast.
                if (response.code() == 200) {
                    // A 200 reply with no body keeps the previous rows on screen.
                    response.body()?.let {
                        data.clear()
                        data.addAll(it)
                        requireView().findViewById<RecyclerView>(R.id.recyclerviewresult).adapter?.notifyDataSetChanged()
                    }
                    // This logs even when there is no body, in which case the logged text is
                    // "null".
                    Log.i("Response ", response.body().toString())
                } else {
                    Toast.makeText(activity, "Please Try Again!", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }
}
