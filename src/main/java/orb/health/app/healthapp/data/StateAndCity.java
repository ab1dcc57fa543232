/*
 * Builds a two-level list of states and their cities from two string resources, each a
 * semicolon-separated list of "id,name,related" entries. getStateAndCity first parses every state
 * and pairs it with an empty city list, then parses the cities and appends each one to the list of
 * every state whose id equals the city's third field. The same call also refills this object's
 * state field with the parsed states, so each call resets that list. toString returns only the
 * name, so an instance shows its name wherever it is turned into text.
 */
package orb.health.app.healthapp.data;

import android.content.Context;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import orb.health.app.healthapp.R;

public class StateAndCity {
    private String id;
    private String name;

    private String related;
    private ArrayList<StateAndCity> state;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRelated() {
        return related;
    }

    public ArrayList<StateAndCity> getState() {
        return state;
    }

    public StateAndCity() {

    }

    public StateAndCity(final String id, final String name, final String related) {
        this.id = id;
        this.name = name;
        this.related = related;
    }

    /**
     * Every entry must have at least three comma-separated fields or the indexing throws
     * ArrayIndexOutOfBoundsException. Example: a state entry "1,Alpha,0" and a city entry
     * "7,Beta,1" give one pair, Alpha with a list holding Beta. A city whose related id matches no
     * state is dropped, and one whose id matches two states is added to both. Matching compares
     * every city with every state.
     */
    public List<Pair<StateAndCity, List<StateAndCity>>> getStateAndCity(final Context context) {
        state = new ArrayList<>();
        String[] arrayState = context.getString(R.string.state_list).split(";");

        List<Pair<StateAndCity, List<StateAndCity>>> listData = new ArrayList<>();
        for (int i = 0; i < arrayState.length; i++) {
            String[] arrayName = arrayState[i].split(",");
            // This local shadows the field, which is why the add below has to go through
            // this.state.
            StateAndCity state = new StateAndCity();
            state.id = arrayName[0];
            state.name = arrayName[1];
            state.related = arrayName[2];
            this.state.add(state);
            listData.add(new Pair<StateAndCity, List<StateAndCity>>(state, new ArrayList<StateAndCity>()));
        }

        String[] arrayCity = context.getString(R.string.city_list).split(";");
        for (int i = 0; i < arrayCity.length; i++) {
            String[] arrayName = arrayCity[i].split(",");
            String id = arrayName[0];
            String name = arrayName[1];
            String relate = arrayName[2];
            for (int j = 0; j < listData.size(); j++) {
                if (relate.equals(listData.get(j).first.id)) {
                    (listData.get(j).second).add(new StateAndCity(id, name, relate));
                }
            }
        }
        return listData;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setRelated(final String related) {
        this.related = related;
    }

    public void setState(final ArrayList<StateAndCity> state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return name;
    }
}
