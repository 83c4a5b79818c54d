// Stand-in for okrx2's com.lzy.okrx2.adapter.ObservableBody: on subscribe runs the request and emits the converted body once.
package com.lzy.okrx2.adapter;

import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.request.base.Request;

import java.io.IOException;

import io.reactivex.Observable;
import okhttp3.Call;
import okhttp3.Response;

public class ObservableBody<T> implements CallAdapter<T, Observable<T>> {

    @Override
    public Observable<T> adapt(Request<T, ?> request) {
        return Observable.create(emitter -> {
            Call call = request.getRawCall();
            emitter.setCancellable(call::cancel);
            T body;
            try (Response response = call.execute()) {
                // Any status outside 200 to 299 fails the Observable here, whereas OkGo only
                // treats 404 and 500 and above as errors and passes other codes to the converter.
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " " + response.message());
                }
                Converter<T> converter = request.getConverter();
                body = converter.convertResponse(response);
            } catch (Throwable t) {
                emitter.tryOnError(t);
                return;
            }
            if (body == null) {
                emitter.tryOnError(new NullPointerException("The converter returned null"));
                return;
            }
            emitter.onNext(body);
            emitter.onComplete();
        });
    }
}
