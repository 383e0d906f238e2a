/*
 * Turns a response body into game entries. Gson reads the whole body as a list of GameCenterModel,
 * then a new list keeps only the non-null entries whose game part is set, in the server's order. A
 * null parse result yields an empty list, so the method never returns null.
 */
package common.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.cylato.recommend.model.GameCenterModel;
import org.net.RequestExecutor;

/**
 * Reads the game list, a JSON array of games; games without a game part are left out.
 */
public class GameCenterParser implements RequestExecutor.Parser<List<GameCenterModel>> {

    @Override
    public List<GameCenterModel> parse(String body) {
        List<GameCenterModel> list = new Gson().fromJson(body, new TypeToken<List<GameCenterModel>>() { }.getType());
        List<GameCenterModel> games = new ArrayList<>();
        if (list != null) {
            for (GameCenterModel m : list) {
                if (m != null && m.getGame() != null) {
                    games.add(m);
                }
            }
        }
        return games;
    }
}
