/*
 * Builds a new SnsEntity list from a JSON array, reading type, openid and nickname from each
 * object item in array order.
 */
package parser;

import com.belvelor.xiaoyu.entity.SnsEntity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** Reads the stored sns JSON array back into SnsEntity objects; non-object items are skipped. */
public class SnsEntityParser {
    public ArrayList<SnsEntity> parse(JSONArray array) {
        ArrayList<SnsEntity> list = new ArrayList<>();
        // Null input gives an empty list, never null.
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json == null) {
                continue;
            }
            SnsEntity entity = new SnsEntity();
            // The opt getters fill in defaults for missing keys: 0 for type and an empty string
            // for openid and nickname.
            entity.setType(json.optInt("type"));
            entity.setOpenId(json.optString("openid"));
            entity.setNickname(json.optString("nickname"));
            list.add(entity);
        }
        return list;
    }
}
