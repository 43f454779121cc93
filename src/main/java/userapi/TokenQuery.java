package userapi;

import com.galrenex.app.quecnetwork.v2.QuecNetworkClient;

import app.api.ApiUrls;
import app.network.HttpMethod;
import request.ProductTslCallback;

/**
 * Asks the cloud for the user's info with the current token: the reply (its "code") tells
 * whether the token is still good after the cloud channel refused it.
 */
public class TokenQuery {
    public void query(ProductTslCallback callback) {
        QuecNetworkClient.INSTANCE.requestRaw(ApiUrls.userInfoUrl(), HttpMethod.GET, null, null, result -> {
            if (result.getData() != null) {
                callback.onSuccess(result.getData());
            } else {
                callback.onError(result.getThrowable() != null ? result.getThrowable() : new Exception(result.getMsg()));
            }
        });
    }
}
