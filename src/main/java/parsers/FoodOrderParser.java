package parsers;

import com.app.nobrokerhood.models.FoodOrder;
import com.google.gson.Gson;

import org.json.JSONObject;

/** Reads the food order from a push's uiData; null when it has no order id. */
public final class FoodOrderParser {

    private FoodOrderParser() {
    }

    public static FoodOrder parse(JSONObject json) {
        FoodOrder order = new Gson().fromJson(json.toString(), FoodOrder.class);
        // An order without a body, or whose body has no id, counts as no order.
        return order == null || order.getBody() == null || order.getBody().getId() == null ? null : order;
    }
}
