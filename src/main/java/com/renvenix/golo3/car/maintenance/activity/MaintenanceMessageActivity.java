/*
 * Loads the maintenance messages for the "flag" given in the intent and lists them, showing
 * avatar, sex icon, nickname, emoji-rendered text, time and the related post content. The fetch
 * runs once from initData and fills the shared messages list. The adapter is built on the first
 * successful reply and refreshed on later ones. Tapping a row opens either a time red package,
 * when the post has a positive reward and an adopted comment, or the maintenance detail. Tapping
 * an avatar opens a chat or the user's information page, depending on the sender's roles. The
 * red-package path stores its Bundle in a field, which the asynchronous URL callback later reads.
 */
package com.renvenix.golo3.car.maintenance.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.InterfaceDao;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.maintenance.interfaces.RepairInterface;
import com.renvenix.golo3.interfaces.car.maintenance.model.MaintenanceMessage;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.MessageTool;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.self.activities.InformationAty;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;
import message.provider.FaceProvider;

/**
 * 消息列表
 * 
 */
public class MaintenanceMessageActivity extends BaseActivity {
    private ListView listView;

    /**
     * Stays null until a successful reply arrives. getCount, getItem and the click handler all
     * treat null as an empty list.
     */
    private List<MaintenanceMessage> messages; // 消息列表
    private MessageAdapter messageAdapter;
    private RepairInterface repairInterface;
    private FinalBitmap finalBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.initView(R.string.chat_message, R.layout.quotation_layout, null);
        // The value defaults to 0 and is sent to the server as a string when the list is
        // requested.
        flag=getIntent().getIntExtra("flag", 0);
        listView = (ListView) findViewById(com.renvenix.golo3.map.R.id.listView);
        // The transparent selector suppresses the default pressed highlight on rows.
        listView.setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        initData();
    }

    private void initData() {
        repairInterface = new RepairInterface(this);
        finalBitmap=new FinalBitmap(context);
        // When offline, only a toast is shown and no adapter is set, so the list stays empty.
        if(Utils.isNetworkAccessiable(this)) {
            setLoadViewVisibleOrGone(true, com.renvenix.golo3.map.R.string.string_loading);
            repairInterface.getMaintenanceMessage(flag + "", new HttpResponseEntityCallBack<List<MaintenanceMessage>>() {

                @Override
                public void onResponse(int stateCode, int cmdCode, int code, String msg, List<MaintenanceMessage> maintenanceMessages) {
                    setLoadViewVisibleOrGone(false);
                    // Only stateCode 4 together with code 0 is accepted as a valid list. Anything
                    // else shows the no-data view.
                    if (stateCode == 4 && code == 0) {
                        messages = maintenanceMessages;
                        // The adapter is created on the first success, because it reads the
                        // messages field directly. Later replies only need a refresh.
                        if (messageAdapter == null) {
                            messageAdapter = new MessageAdapter();
                            listView.setAdapter(messageAdapter);
                        } else {
                            messageAdapter.notifyDataSetChanged();
                        }
                    }else{
                        showNodataView(null,R.string.load_data_failed);
                    }

                }
            });
        }else {
            Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
        }

        // The click listener is installed even when no request was made; the null and size check
        // inside it covers that case.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (messages != null && messages.size() > 0) {
                    MaintenanceMessage msg = messages.get(position);

                    // All three conditions must hold. For example, reward "5" with an
                    // adopt_comment_id opens the red package, while reward "0" or an empty adopt
                    // id opens the detail page. The reward must parse as a float and
                    // comment_created as a long.
                    if (!StringUtils.isEmpty(msg.getPost_reward()) && Float.parseFloat(msg.getPost_reward())>0 && !StringUtils.isEmpty(msg.getAdopt_comment_id())) {
                        // Stored in a field rather than passed along, because the red-package
                        // callback in showTimeRedPackage runs later and reads it from there.
                        bundle =new Bundle();
                        bundle.putString("consult_id",msg.getPost_id());
                        showTimeRedPackage(msg.getPost_reward(), Long.parseLong(msg.getComment_created()));

                    } else {
                        Intent intent = new Intent(context, MaintenanceDetailActivity.class);
                        intent.putExtra("consult_id", msg.getPost_id());
                        startActivity(intent);
                    }
                }
            }
        });

    }

    private Bundle bundle;

    @Override
    protected void leftClick() {
        // Sets RESULT_OK with an empty intent; closing the screen is left to the base class.
        Intent intent = new Intent();
        this.setResult(RESULT_OK, intent);
        super.leftClick();
    }

    /*
    * 返回键
    *
    */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            this.setResult(RESULT_OK, intent);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the image loader's in-memory bitmaps once the screen is gone.
        finalBitmap.clearMemoryCache();
    }
    private class MessageAdapter extends BaseAdapter {
        private Bitmap defaultHead;
        private SimpleDateFormat format;

        public MessageAdapter() {
            // The default head is decoded once per adapter and reused for every row whose avatar
            // URL is empty.
            defaultHead = ((BitmapDrawable) getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head)).getBitmap();
            format = new SimpleDateFormat("MM-dd HH:mm");
        }

        @Override
        public int getCount() {
            return messages == null ? 0 : messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages == null ? null : messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.maintenance_message_item, null);
                viewHolder.headImage = (ImageView) convertView.findViewById(R.id.user_head_image);
                viewHolder.sexImage=(ImageView) convertView.findViewById(R.id.sex_image);
                viewHolder.nickNameText = (TextView) convertView.findViewById(R.id.user_name_text);
                viewHolder.messageText = (TextView) convertView.findViewById(R.id.message_text);
                viewHolder.timeText = (TextView) convertView.findViewById(R.id.time_text);
                viewHolder.maitenanceContentText=(TextView) convertView.findViewById(R.id.maintenance_content_text);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The divider visibility is set for every row, because recycled views may carry the
            // other state. For example, with 5 messages only position 4 hides its divider.
            if(position==(messages.size()-1)){
                convertView.findViewById(R.id.divLine).setVisibility(View.GONE);
            }else{
                convertView.findViewById(R.id.divLine).setVisibility(View.VISIBLE);
            }
            final MaintenanceMessage msg = (MaintenanceMessage) getItem(position);
            if (msg != null) {
                String from_face_thumb = msg.getFrom_face_thumb();
                if (TextUtils.isEmpty(from_face_thumb)) {
                    viewHolder.headImage.setImageBitmap(defaultHead);
                } else {
                    finalBitmap.display(viewHolder.headImage, from_face_thumb);
                }
                viewHolder.sexImage.setVisibility(View.VISIBLE);

                // Only a sex value of exactly "0" shows the female icon. Empty or any other value
                // shows the male icon.
                if(!StringUtils.isEmpty(msg.getFrom_sex())&&"0".equals(msg.getFrom_sex())){
                    viewHolder.sexImage.setImageResource(R.drawable.friends_female);
                }else{
                    viewHolder.sexImage.setImageResource(R.drawable.friends_male);
                }

                viewHolder.nickNameText.setText(msg.getFrom_nick_name());

                viewHolder.headImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Senders with roles open a single chat, and any MessageActivity already
                        // open is finished first. Senders without roles open the information page
                        // with skip type "0".
                        if (msg.getFrom_roles() != null) {
                            if (MessageActivity.activity != null) {
                                GoloActivityManager.create().finishActivity(MessageActivity.activity);
                            }
                            Intent intent = new Intent(context, MessageActivity.class);
                            ChatRoom chatRoom = new ChatRoom(msg.getFrom_user_id(), msg.getFrom_nick_name(), MessageParameters.Type.single);
                            intent.putExtra("ChatRoom", chatRoom);
                            // The roles are read as bit flags, and bit 2 is tested before bit 1.
                            // For example, roles "3" is sent as ROSTER_PUBLIC, "1" as ROSTER_VMT,
                            // and "4" passes the raw string through. A value that is not an
                            // integer makes parseInt throw.
                            int right_role = Integer.parseInt(msg.getFrom_roles());
                            if ((right_role & 2) == 2) {
                                intent.putExtra("Roles", MessageContent.ROSTER_PUBLIC);
                                intent.putExtra("Conversation", "Conversation");
                            } else if ((right_role & 1) == 1) {
                                intent.putExtra("Roles", MessageContent.ROSTER_VMT);
                                intent.putExtra("Conversation", "Conversation");
                            } else {
                                intent.putExtra("Roles", msg.getFrom_roles());
                            }
                            startActivity(intent);
                        } else {
                            Intent i = new Intent(context, InformationAty.class);
                            i.putExtra("INFOMATION_SKIP_TYPE_KEY", "0");
                            i.putExtra("INFOMATION_SKIP_TARGET_KEY", msg.getFrom_user_id());
                            startActivity(i);
                        }
                    }
                });
                if (!TextUtils.isEmpty((msg.getContent()))) {

                    viewHolder.messageText.setVisibility(View.VISIBLE);

                    SpannableStringBuilder sp = FaceProvider.toSpannableString(context, msg.getContent(),
                            viewHolder.messageText.getTextSize());
                    viewHolder.messageText.setText(sp);
                } else {
                    // INVISIBLE keeps the text's space in the row, whereas an empty post content
                    // below uses GONE and collapses it.
                    viewHolder.messageText.setVisibility(View.INVISIBLE);



                }
                // created is a seconds string, scaled to milliseconds before formatting.
                viewHolder.timeText.setText(DateUtil.formatTimeForOverSeaUser(Long.parseLong(msg.getCreated()) * 1000));
                String content=msg.getPost_content();
                if(!TextUtils.isEmpty(content)){
                    viewHolder.maitenanceContentText.setVisibility(View.VISIBLE);
                    viewHolder.maitenanceContentText.setText(content);
                }else{
                    viewHolder.maitenanceContentText.setVisibility(View.GONE);
                }

            }
            return convertView;
        }
    }

    private class ViewHolder {
        ImageView headImage;
       ImageView sexImage;
        TextView nickNameText;
        TextView messageText;
        TextView timeText;
        TextView maitenanceContentText;
    }

    /**
     * Set from the intent in onCreate and sent with the message-list request.
     */
    private int flag=0;//请求消息列表时使用的标志位

    /**
     * 获取红包地址并打开时间红包
     *
     * @param money
     * @param created
     */
    private void showTimeRedPackage(final String money, final long created) {

        // Asks InterfaceDao for the red-package base URL. Everything else happens in the callback,
        // and a failure does nothing.
        new InterfaceDao().requetConfigUrl(InterfaceConfig.GET_RED_PACKAGE_ADDRESS, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {
                if (url != null) {
                    // The same "MM-dd HH:mm" pattern is used for the date that goes into the
                    // title.
                    String date = DateUtil.getTimeByTimeStampMillis(created, "MM-dd HH:mm");

                    try {
                        // Appends a UTF-8 URL-encoded title and the raw amount as query
                        // parameters. If encoding throws, the URL stays as received and the red
                        // package still opens.
                        url = url + "&title="+URLEncoder.encode(String.format(getString(R.string.vehicl_red_string_hongbao),date),  "UTF-8") +"&amount="+ money;
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // Passes the unencoded title, the built URL, the amount and the Bundle holding
                    // consult_id, along with MaintenanceDetailActivity's class name.
                    MessageTool.StartRedPackage1( String.format(getString(R.string.vehicl_red_string_hongbao),date), url, money, null, 1, null, bundle, MaintenanceDetailActivity.class.getName(),null);
                }
            }

            @Override
            public void searchActionFaile() {
            }
        });

    }
}
