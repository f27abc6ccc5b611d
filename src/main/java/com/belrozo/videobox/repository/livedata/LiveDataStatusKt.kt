/*
 * Extension helpers that post a status, optional data and optional message, wrapped in Resource,
 * to a MutableLiveData; postValue lets them be called from any thread.
 */
package com.belrozo.videobox.repository.livedata

import androidx.lifecycle.MutableLiveData
import com.belrozo.videobox.repository.other.Resource
import com.belrozo.videobox.repository.other.ResourceData
import com.belrozo.videobox.repository.other.Status

fun <T> MutableLiveData<Resource<ResourceData<T>>>.setSuccess(data: T? = null) {
    postValue(Resource(ResourceData(Status.SUCCESS, data, null)))
}

fun <T> MutableLiveData<Resource<ResourceData<T>>>.setLoading() {
    // Loading and error carry over the data currently held, so observers keep the last result
    // while only the status changes.
    postValue(Resource(ResourceData(Status.LOADING, value?.content?.data, null)))
}

fun <T> MutableLiveData<Resource<ResourceData<T>>>.setError(msg: String? = null) {
    postValue(Resource(ResourceData(Status.ERROR, value?.content?.data, msg)))
}
