/*
 * Posts an oauth token to a fixed update endpoint, parses the JSON reply and stores in the
 * "noLogIn" preferences, under "canUpdate", a JSON array of the started content types whose server
 * uid is newer than the one in the local database. execuate runs conncet and then processRespond
 * on the connection it returns. processRespond closes the reply stream and disconnects the
 * connection when done. checkIsStart and getIsStart read the same preferences file, where a type
 * counts as started when its stored int equals 2. getTypeInfo pairs each started type from
 * getIsStart with its local uid from the DAO.
 */
package com.quanevio.apps.seventhousand;

import android.content.Context;
import android.content.SharedPreferences;

import com.quanevio.apps.seventhousand.util.Utility;
import com.quanevio.apps.seventhousand.util.db.DAO;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.AbstractMap;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UpdateConnection implements IConnectServer {

    private Context mContext;
    private String updateUrl = "https://updates.example/app/api/7000/get_uversion.php";
    private String mToken;
    private int result = 0;

    UpdateConnection(Context context, String token) {
        this.mContext = context;
        this.mToken = token;
    }

    // Posts the oauth token to the update version endpoint
    @Override
    public HttpURLConnection conncet() {

        // Name/value pairs that Utility.getQuery turns into the request body; the only pair here
        // is the token.
        ArrayList<AbstractMap.SimpleEntry> params = new ArrayList<>();
        params.add(new AbstractMap.SimpleEntry("oauth_token", mToken));

        HttpURLConnection urlConnection = null;

        try {
            URL url = new URL(updateUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoInput(true);
            // setDoOutput must be on before getOutputStream, or the body cannot be written.
            urlConnection.setDoOutput(true);
            // The body is written, flushed and closed before connect(); getOutputStream has by
            // then opened the connection, so connect() adds nothing.
            OutputStream os = urlConnection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            writer.write(Utility.getQuery(params));

            writer.flush();
            writer.close();
            os.close();

            urlConnection.connect();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return urlConnection;
    }

    @Override
    public Object processRespond(HttpURLConnection urlConnection) {
        BufferedInputStream inputStream = null;

        try {
            inputStream = new BufferedInputStream(
                    urlConnection.getInputStream());
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        String json = Utility.readStream(inputStream);

        DAO dao = new DAO(mContext);

        try {

            JSONObject mainJsonObject = (JSONObject) new JSONTokener(json)
                    .nextValue();

            // Expects {"DATA":[{"TYPE_ID":"…","UID":"…"},…]}; both values are read as strings and
            // parsed to int, so a non-numeric value throws NumberFormatException, which is not
            // caught here.
            JSONArray dataJsonArray = mainJsonObject.getJSONArray("DATA");
            JSONArray canUpdate = new JSONArray();
            for (int i = 0; i < dataJsonArray.length(); i++) {
                JSONObject jsonObject = dataJsonArray.getJSONObject(i);
                int typeId = Integer.parseInt(jsonObject
                        .getString("TYPE_ID"));
                int uid;
                // An entry with a null UID is skipped outright, including the preference write at
                // the end of the loop body.
                if (jsonObject.isNull("UID")) {
                    continue;
                } else {
                    uid = Integer.parseInt(jsonObject.getString("UID"));
                }
                // Only types the user has started are compared against the database.
                if (checkIsStart(typeId)) {

                    int dbUid = dao.getUid(typeId);

                    // Example: server uid 5 and local uid 3 add {"typeid":5's type}; server 5 and
                    // local 5 add nothing; a local uid of -1 is never added, whatever the server
                    // sends.
                    if (uid > dbUid && dbUid != -1) {
                        JSONObject typeObj = new JSONObject();
                        typeObj.put("typeid", typeId);
                        canUpdate.put(typeObj);
                    }
                }

                // The whole array built so far is rewritten on each pass, so after the loop the
                // stored value lists every qualifying type; if DATA is empty the old value is left
                // in place.
                SharedPreferences pref = mContext.getSharedPreferences(
                        "noLogIn", Context.MODE_PRIVATE);

                SharedPreferences.Editor editor = pref.edit();
                editor.putString("canUpdate", canUpdate.toString());
                editor.commit();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs whether or not parsing threw, so the DAO is closed on both paths.
        dao.close();

        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (urlConnection != null) {
            urlConnection.disconnect();
        }

        return result;
    }

    @Override
    public Object execuate() {
        return processRespond(conncet());
    }

    /**
     * Looks up the preference key given by Utility.typeIdToName; a missing key reads as 0, which
     * means not started.
     */
    public boolean checkIsStart(int typeId) {
        String name = Utility.typeIdToName(typeId);
        SharedPreferences pref = mContext.getSharedPreferences("noLogIn",
                Context.MODE_PRIVATE);
        int base = pref.getInt(name, 0);
        if (base == 2) {
            return true;
        }
        return false;
    }

    /**
     * Fixed keys map to type ids: "basic" to 1, "intermediate" to 2, "high" to 3, added in that
     * order. Example: basic=2, intermediate=1, high=2 gives [1, 3].
     */
    public ArrayList getIsStart() {
        ArrayList types = new ArrayList();
        SharedPreferences pref = mContext.getSharedPreferences("noLogIn",
                Context.MODE_PRIVATE);
        int base = pref.getInt("basic", 0);
        int inter = pref.getInt("intermediate", 0);
        int high = pref.getInt("high", 0);

        if (base == 2) {
            types.add(1);
        }
        if (inter == 2) {
            types.add(2);
        }
        if (high == 2) {
            types.add(3);
        }

        return types;
    }

    /**
     * One TypeInfo per started type, in getIsStart order, with the uid the DAO holds for that
     * type.
     */
    public ArrayList getTypeInfo(Context ctx) {
        ArrayList typeInfo = new ArrayList();
        ArrayList types = getIsStart();
        DAO dao = new DAO(ctx);

        for (int i = 0; i < types.size(); i++) {
            int type = (Integer) types.get(i);
            int uid = dao.getUid(type);
            typeInfo.add(new TypeInfo(type, uid));
        }
        return typeInfo;
    }

    /**
     * Mutable pair of a type id and a uid, as built by getTypeInfo.
     */
    class TypeInfo {

        int type;
        int uid;

        public TypeInfo(int type, int uid) {
            this.type = type;
            this.uid = uid;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }
    }
}
