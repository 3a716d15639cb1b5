/*
 * Callback interface whose single method hands a list of ListDataModel to the implementer.
 */
package com.calvotro.jewel.models;

import java.util.List;

public interface OnRelatedResponse {
    void onResponse(List<ListDataModel> models);
}
