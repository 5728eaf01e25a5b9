package com.fenrovan.onispos.utils;

import com.fenrovan.onispos.control.AbstractBase;
import com.fenrovan.onispos.entity.ResponseData;
import com.fenrovan.onispos.entity.ResponseEntity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hands every reply of a screen's calls to its setData, keyed by the request url that sendRequest
 * recorded. A failure keeps its exception's text behind "Failure Error", which the screens'
 * error checks recognise as a connection failure.
 */
public class ServerResponse implements Callback<ResponseData> {

    private AbstractBase base;

    public ServerResponse(AbstractBase base) {
        this.base = base;
    }

    @Override
    public void onResponse(Call<ResponseData> call, Response<ResponseData> response) {
        base.setData(new ResponseEntity(response.code(), response.body(), response.message(),
                String.valueOf(call.request().url())));
    }

    @Override
    public void onFailure(Call<ResponseData> call, Throwable t) {
        base.setData(new ResponseEntity(0, null, "Failure Error: " + t.getMessage(),
                String.valueOf(call.request().url())));
    }
}
