/*
 * Serves the two favorites aliases for ListDataRepository by replacing its fetch with a cloud
 * request, which runs only when the user is signed in. It keeps its own singleton in instance2,
 * separate from the base class's instance.
 */
package com.calvotro.jewel.data;

import android.content.Context;

import com.calvotro.jewel.net.CloudNetController;
import com.calvotro.jewel.presenter.CloudPresenter;

public class UserFavDataRepository extends ListDataRepository {

    private static volatile UserFavDataRepository instance2;

    public UserFavDataRepository(Context context) {
        super(context);
    }

    public static UserFavDataRepository getInstance(Context context) {
        if (instance2 == null) {
            synchronized (UserFavDataRepository.class) {
                if (instance2 == null) {
                    instance2 = new UserFavDataRepository(context.getApplicationContext());
                }
            }
        }
        return instance2;
    }

    /**
     * Clears through the base singleton because that is where loadDatas caches favorites pages;
     * clearing this object's own cache would leave those pages in place.
     */
    public static void clearUserFavData(Context context) {
        ListDataRepository.getInstance(context).clearCacheAndLocalByAlias("LOCAL_ALIAS_USER_FAV_ARTICLE");
        ListDataRepository.getInstance(context).clearCacheAndLocalByAlias("LOCAL_ALIAS_USER_FAV_WIKI");
    }

    @Override
    protected void loadDatas(final String alias, final int page, final LoadDatasCallback callback) {
        // A signed-out user gets onDataNotAvailable without any request being made.
        if (CloudPresenter.isUserSigned(context)) {
            CloudNetController.getInstance(context).listUserFavInfos(alias, page, callback);
        } else {
            callback.onDataNotAvailable();
        }
    }
}
