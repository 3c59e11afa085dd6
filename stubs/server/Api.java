// Stands in for the shop back end (server replacement): one call of the back end.
package server;

import com.google.gson.JsonElement;

import java.util.Map;

public interface Api {
    /** @return the answer's data (may be null); throw ApiError for an error answer. */
    JsonElement call(Map<String, String> params) throws ApiError;
}
