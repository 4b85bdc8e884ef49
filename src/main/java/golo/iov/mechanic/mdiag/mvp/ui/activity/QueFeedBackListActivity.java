/*
 * Fetches the feedback questions recorded for the device serial number kept in shared preferences
 * and lists them. Tapping a row opens the detail screen. initView reads the serial number;
 * initData finds the ListView and calls getDetail. getDetail sends a signed GET through OkGo,
 * parses cntFaqResult.list into FeedBackNewEntity rows appended to the shared list, and then
 * attaches the adapter. A loading dialog covers the request until onAfter. setupActivityComponent
 * is empty, so nothing is injected here.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hss01248.dialog.StyledDialog;
import com.jess.arms.utils.DataHelper;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import common.AppComponent;
import common.BaseToolBarActivity;
import common.UserInfoManager;
import common.utils.SignUtils;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.mvp.model.entity.FeedBackNewEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueFeedBackListActivity extends BaseToolBarActivity {
    ListView listView;
    /**
     * Read from shared preferences under "serialNo" in initView, which runs before initData sends
     * the request.
     */
    String seriNo;
    private FeedBackAdapter mAdapter;
    /**
     * Shared by reference with mAdapter, so rows the callback appends appear once the adapter is
     * attached.
     */
    private List<FeedBackNewEntity> list;

    @Override
    protected void initView() {
        initUI(R.layout.soft_pack_select_layout, R.string.look_detail);
        seriNo = DataHelper.getStringSF(this, "serialNo");
    }

    @Override
    protected void initData() {
        listView = (ListView) findViewById(R.id.listView1);
        getDetail();
    }

    private void getDetail() {
        // Each call starts a fresh list and adapter, so rows from an earlier call are not kept.
        list = new ArrayList<>();
        mAdapter = new FeedBackAdapter(list);
        // Shown before the request; onAfter dismisses it.
        StyledDialog.buildLoading(QueFeedBackListActivity.this);
        try {
            String url = "https://mycar.example/rest/syscode/getEasyDiag3Question.json";
            String user_id = UserInfoManager.getInstance().getUser_id();
            String token = UserInfoManager.getInstance().getToken();
            // Only serialNo goes into the map that is signed; cc and sign are sent as plain
            // parameters outside the signature.
            Map<String, String> SysParams = new HashMap<>();
            SysParams.put("serialNo", seriNo);
            // The signature comes from the session token and the serialNo map, so the request
            // depends on UserInfoManager holding a token.
            String sign = SignUtils.getMd5Sign(token, SysParams);
            Map<String, String> params = new HashMap<>();
            params.put("serialNo", seriNo);
            params.put("cc", user_id);
            params.put("sign", sign);

            OkGo.get(url)
                    .params(params)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                if (jsonObject != null) {
                                    JSONArray array = null;
                                    FeedBackNewEntity entity = null;
                                    // When the response lacks this key, a "no data" toast is the
                                    // only result and no adapter is attached.
                                    if (jsonObject.has("cntFaqResult")) {
                                        JSONObject datajson = jsonObject.optJSONObject("cntFaqResult");
                                        array = datajson.optJSONArray("list");
                                        if (array != null && array.length() > 0) {
                                            for (int i = 0; i < array.length(); i++) {
                                                entity = new FeedBackNewEntity();
                                                JSONObject o = (JSONObject) array.get(i);
                                                // Any missing key throws JSONException and ends
                                                // parsing. The adapter is still attached, so rows
                                                // added before the failure are shown.
                                                String creator = o.getString("creator");
                                                String title = o.getString("question");
                                                String answer = o.getString("answer");
                                                String nation = o.getString("nation");
                                                String address = o.getString("address");
                                                String phone = o.getString("tel");
                                                String pic = o.getString("lanId");
                                                String flag = o.getString("validFlag");
                                                String des = o.getString("description");
                                                long time = o.getLong("createTime");
                                                entity.setCreator(creator);
                                                entity.setQuestion(title);
                                                entity.setAnswer(answer);
                                                // Nation and address are joined with a comma, so
                                                // "CN" and "Shenzhen" become "CN,Shenzhen".
                                                entity.setAddress(nation + "," + address);
                                                entity.setLanId(pic);
                                                // validFlag arrives as a string; a non-numeric value
                                                // throws NumberFormatException, which the catch
                                                // below handles.
                                                entity.setValidFlag(Integer.parseInt(flag));
                                                entity.setDescription(des);
                                                entity.setTel(phone);
                                                entity.setCreateTime(time);
                                                list.add(entity);
                                            }
                                        }

                                        // Attached even when the array is missing or empty, which
                                        // leaves an empty list on screen.
                                        listView.setAdapter(mAdapter);
                                    } else {
                                        Toast.makeText(QueFeedBackListActivity.this, "no data",
                                                Toast
                                                        .LENGTH_LONG).show();
                                    }
                                }


                            } catch (JSONException | NumberFormatException e) {
                                // On a parse failure the user sees a "data error" toast next to
                                // whatever rows were parsed.
                                e.printStackTrace();
                                listView.setAdapter(mAdapter);
                                Toast.makeText(QueFeedBackListActivity.this, "data error",
                                        Toast.LENGTH_LONG).show();
                            }

                        }

                        @Override
                        public void onAfter(String s, Exception e) {
                            // onAfter runs whether the request succeeded or failed, so the dialog
                            // is always dismissed.
                            StyledDialog.dismissLoading();
                            super.onAfter(s, e);
                        }
                    });
        } catch (Exception e) {
            // Catches only exceptions thrown while building and enqueuing the request; the
            // response itself is handled in the callback.
            e.printStackTrace();
            Toast.makeText(QueFeedBackListActivity.this, "net error", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    protected void setupActivityComponent(AppComponent appComponent) {

    }

    /**
     * Row adapter over the fetched entities; it reads the same list instance that getDetail fills.
     */
    class FeedBackAdapter extends BaseAdapter {
        List<FeedBackNewEntity> listOrderDetail;

        public FeedBackAdapter(List<FeedBackNewEntity> listOrderDetail) {
            this.listOrderDetail = listOrderDetail;
        }


        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return listOrderDetail == null ? 0 : listOrderDetail.size();
        }

        @Override
        public Object getItem(int position) {
            // Null-safe for the list only; a position outside the list still throws from get.
            return listOrderDetail == null ? null : listOrderDetail.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Captured as final so the click listener opens the entity for this position.
            final FeedBackNewEntity data = listOrderDetail.get(position);

            if (convertView == null) {
                LayoutInflater mInflater = (LayoutInflater) getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE);
                // Inflated without a parent, so the item root's layout params are not resolved
                // against the ListView.
                convertView = mInflater.inflate(R.layout.que_feed_back_list_item, null);
                holder = new ViewHolder(convertView);
                // The holder rides on the view's tag, so recycled rows skip the findViewById
                // lookups.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.setData(data);
            // The listener is replaced on every bind, so a recycled row opens the entity now at
            // its position, not the one it first showed.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(QueFeedBackListActivity.this,
                            QueFeedBackResultActivity.class);
                    // Sent as a Serializable extra under "data", the key QueFeedBackResultActivity
                    // reads.
                    intent.putExtra("data", data);
                    startActivity(intent);
                }
            });
            return convertView;
        }

        class ViewHolder {
            /**
             * format(Object) takes the long createTime as epoch milliseconds and renders it in the
             * device's default time zone.
             */
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            TextView tiitle;
            TextView state, time;

            ViewHolder(View view) {
                tiitle = (TextView) view.findViewById(R.id.title);
                state = (TextView) view.findViewById(R.id.state);
                time = (TextView) view.findViewById(R.id.time);

            }

            public void setData(FeedBackNewEntity info) {
                tiitle.setText(info.getQuestion());
                // A flag of 1 shows "In hand" in orange; any other value, 0 included, shows
                // "Replied" in green.
                if (info.getValidFlag() == 1) {
                    state.setText("In hand");
                    state.setTextColor(getResources().getColor(R.color.orange));

                } else {
                    state.setText("Replied");
                    state.setTextColor(getResources().getColor(R.color.green));
                }
                time.setText(format.format(info.getCreateTime()));
            }


        }
    }


}
