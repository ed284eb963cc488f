/*
 * Fetches the plan data for a category and passes it to a KeepCategoryCallback. When local loading
 * is asked for, bundled asset data is delivered first, then the network request follows. One load
 * call can therefore invoke the callback twice: once synchronously with the asset data, and again
 * when the request's onNext fires. ageGroup is static, so setting it through any instance changes
 * the query_age_id that every loader sends.
 */
package com.syridex.keep.plan;

import com.google.gson.reflect.TypeToken;
import com.syridex.core.json.AssetJsonLoader;
import com.syridex.keep.bean.KeepCategoryCallback;
import com.syridex.keep.bean.KeepCategoryData;
import com.syridex.net.ApiUrls;
import com.syridex.net.RequestBuilder;
import com.syridex.rx.RxCallback;
import com.trello.rxlifecycle2.LifecycleProvider;

public class CategoryLoader {
    public static final int AGE_GROUP_0 = 0;
    public static final int AGE_GROUP_1 = 1;
    public static final int AGE_GROUP_2 = 2;
    public static final int AGE_GROUP_3 = 3;
    public static final int AGE_GROUP_4 = 4;
    public static final int AGE_GROUP_5 = 5;
    public static final int AGE_GROUP_6 = 6;
    /**
     * Static and shared by all instances; it stays 0 until set.
     */
    private static int ageGroup;
    private LifecycleProvider<?> requester;

    public static CategoryLoader create(LifecycleProvider<?> requester) {
        return new CategoryLoader(requester);
    }

    private CategoryLoader(LifecycleProvider<?> requester) {
        this.requester = requester;
    }

    /**
     * With isLoadLocal, the asset is parsed and delivered before the request is built, so the
     * callback runs inside this call. The network request is issued in both cases.
     */
    public void load(int categoryId, boolean isLoadLocal, final KeepCategoryCallback<KeepCategoryData> callback) {
        if (isLoadLocal) {
            deliver(AssetJsonLoader.load("interface/data_keep_list.txt", KeepCategoryData.class), callback);
        }
        RequestBuilder.create(requester, 1, ApiUrls.KEEP_URL)
                .cacheable(true)
                .cacheFirst(true)
                .type(new TypeToken<KeepCategoryData>() {}.getType())
                .params(buildParams(categoryId))
                .callback(new RxCallback<KeepCategoryData>() {
                    @Override
                    public void onNext(KeepCategoryData result) {
                        super.onNext(result);
                        deliver(result, callback);
                    }
                });
    }

    private void deliver(KeepCategoryData data, final KeepCategoryCallback<KeepCategoryData> callback) {
        // A null callback or null data is dropped without any callback, for example when the asset
        // yields null or the response is null.
        if (callback != null && data != null) {
            callback.onCategoryLoaded(data);
        }
    }

    // A category id of -1 requests the plans the user has completed
    private String[] buildParams(int categoryId) {
        // For example, category 3 with ageGroup 2 builds ["action", "plan_board", "category_id",
        // "3", "query_age_id", "2"].
        if (categoryId == -1)
            return new String[]{"action", "user_complete_plan"};
        else
            return new String[]{"action", "plan_board",
                    "category_id", String.valueOf(categoryId),
                    "query_age_id", String.valueOf(ageGroup)};
    }

    /**
     * Writes the static field, so the change reaches every CategoryLoader.
     */
    public void setAgeGroup(int ageGroup) {
        CategoryLoader.ageGroup = ageGroup;
    }

    public int getAgeGroup() {
        return ageGroup;
    }

    // Maps an age in years to the age group id sent with list queries
    public void updateAgeGroupFromAge(int age) {
        // Upper bounds are inclusive, e.g. age 6 passes the <=5 test, meets <=7 and gets group 3;
        // zero or negative ages give group 0, and 12 or more gives group 6.
        if (age <= 0) {
            ageGroup = AGE_GROUP_0;
        } else if (age <= 3) {
            ageGroup = AGE_GROUP_1;
        } else if (age <= 5) {
            ageGroup = AGE_GROUP_2;
        } else if (age <= 7) {
            ageGroup = AGE_GROUP_3;
        } else if (age <= 9) {
            ageGroup = AGE_GROUP_4;
        } else if (age <= 11) {
            ageGroup = AGE_GROUP_5;
        } else {
            ageGroup = AGE_GROUP_6;
        }
    }
}
