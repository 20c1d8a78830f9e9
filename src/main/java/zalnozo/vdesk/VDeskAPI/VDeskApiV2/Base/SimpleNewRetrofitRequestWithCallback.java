package zalnozo.vdesk.VDeskAPI.VDeskApiV2.Base;

import java.util.concurrent.Semaphore;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import zalnozo.vdesk.VDeskAPI.Errors.UnauthorizedException;

public abstract class SimpleNewRetrofitRequestWithCallback<T> extends SimpleNewRetrofitRequest<T>
{
    private Object callbackResultHolder;
    private Semaphore semaphore = new Semaphore(0);

    protected SimpleNewRetrofitRequestWithCallback(Class<T> clazz)
    {
        super(clazz);
    }

    /**
     * The base call only starts the asynchronous request and its return value is ignored; the real
     * result comes from the default callback.
     */
    @Override
    public T loadDataFromNetwork() throws Exception
    {
        super.loadDataFromNetwork();

        // waits until the default callback stores its result
        semaphore.acquire();

        // An expired SID shows only in the callback's result, after the base's refresh has run,
        // so the request is sent once more here with a new SID.
        if (refreshingSidEnabled && callbackResultHolder instanceof RetrofitError
                && ((RetrofitError) callbackResultHolder).getCause() instanceof UnauthorizedException)
        {
            fetchNewSid();
            loadResponse();
            semaphore.acquire();
        }

        // A failure is stored as the RetrofitError and rethrown here on the request thread.
        if(callbackResultHolder instanceof Exception)
        {
            throw((Exception)callbackResultHolder);
        }
        else
        {
            return (T)callbackResultHolder;
        }
    }

    protected Callback<T> getDefaultCallback()
    {
        return new Callback<T>()
        {
            @Override
            public void success(T t, Response res)
            {
                callbackResultHolder = t;

                semaphore.release();
            }

            @Override
            public void failure(RetrofitError error)
            {
                callbackResultHolder = error;

                semaphore.release();
            }
        };
    }
}
