/*
 * Shows a list of cars as expandable rows. The user opens one car, picks which of its data items
 * and electronic fences to share, and the adapter returns that choice as a code string or as JSON.
 * Opening a row sets its flag in grouplist, starts a one-time server fetch of that car's fences
 * through getcarenfence, and redraws the list; getView then draws the nine item checkboxes from
 * map and the fence list from enfencemap and enmap. Items and fences named in the selected group's
 * car_share become required: typeMap and typeEnMap record this, and the click handlers turn those
 * boxes back on. setSelectCar restores the open row and its flags from an earlier share JSON, and
 * each getter reads back the open car with the highest index.
 */
package com.renvenix.golo3.car.vehicle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.im.group.GroupLogic;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.map.interfaces.EfenceInterface;
import com.renvenix.golo3.interfaces.map.model.EFence;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.view.CusListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareCarAdapter extends BaseAdapter {
    /**
     * Holder of the row most recently bound by getView; initchildview and initcheckonclick read
     * this field rather than taking a parameter, so it must be assigned before they run.
     */
    private ViewHolder holder;
    private Context mcontext;
    private List<CarCord> data;
    private LayoutInflater inflater;
    private FinalBitmap bitmap;
    /**
     * Share JSON passed to setSelectCar; when it is not empty, fences fetched later start
     * unselected except those listed in that car's "bounds" array.
     */
    private String jsonstring;
    /**
     * One open flag per car, by position. setisGroupOpen keeps one flag true, but setSelectCar can
     * set several; the getters always use the last true index, or 0 when none is true.
     */
    private List<Boolean> grouplist = new ArrayList<Boolean>();
    /**
     * Per-car list of nine share flags, indexed like itemStrings. The caller's map object is kept
     * and changed in place by the click handlers and by setSelectCar.
     */
    private HashMap<Integer, List<Boolean>> map = new HashMap<Integer, List<Boolean>>();
    /**
     * Fences fetched from the server for each car position; an entry is written only after a
     * successful, non-empty response, which also stops further fetches for that car.
     */
    private HashMap<Integer, List<EFence>> enfencemap = new HashMap<Integer, List<EFence>>();
    /**
     * Per-car selection flags, one for each fence in the enfencemap list with the same key, in the
     * same order.
     */
    private HashMap<Integer, List<Boolean>> enmap = new HashMap<Integer, List<Boolean>>();
    /**
     * Per-car pair of expand flags: index 0 shows or hides the warning-item block, index 1 the
     * fence list. Both start true.
     */
    private HashMap<Integer, List<Boolean>> childlistmap = new HashMap<Integer, List<Boolean>>();
    /**
     * JSON keys for the nine share items; index i is flag i in map and typeMap and code i+1 in
     * getshareItems.
     */
    private String[] itemStrings = new String[]{"locus", "trip",
                                                "report", "fault", "burgle", "drive",
                                                "safety", "daily", "position"};

    /**
     * When true, the item checkboxes stay hidden and both JSON getters share only locus and
     * position, whatever the flags say.
     */
    private boolean multi_session;
    /**
     * Item keys the selected group requires; stays null unless the group lists at least one. A
     * "bounds" entry makes every fence required.
     */
    private String[] car_share;
    private GroupLogic.GroupClassify groupClassify;
    /**
     * Fence-row holder, reassigned by the inner list adapter each time it binds a fence row.
     */
    EnfenceViewHolder eholder = null;

    /**
     * Per-car list of nine flags: true means the item can be toggled freely, false means the group
     * requires it and a click cannot clear it.
     */
    private HashMap<Integer, List<Boolean>> typeMap = new HashMap<Integer, List<Boolean>>();
    /**
     * Per-car fence toggle flags built in getcarenfence: all false when the group requires
     * "bounds", otherwise an empty list, which the fence click handler treats as freely
     * toggleable.
     */
    private HashMap<Integer, List<Boolean>> typeEnMap = new HashMap<Integer, List<Boolean>>();

    /**
     * Builds every per-car table for the cars list as it is now, so positions added to the list
     * later have no typeMap, childlistmap or grouplist entry. Only typeMap is set from the group's
     * requirements; map keeps the values the caller passed in.
     */
    public ShareCarAdapter(final Context context, List<CarCord> cars,
            HashMap<Integer, List<Boolean>> map, boolean multi_session) {
        this.mcontext = context;
        this.inflater = LayoutInflater.from(mcontext);
        this.data = cars;
        this.map = map;
        this.multi_session = multi_session;
        this.bitmap = new FinalBitmap(mcontext);

        // 获取选中群组
        GroupLogic groupLogic = Singlton.getInstance(GroupLogic.class);
        groupClassify = groupLogic.getSelectGroupClassify();

        // 初始化maptype
        for (int j = 0; j < cars.size(); j++) {
            // Nine entries, one per itemStrings key, all starting as free to toggle.
            List<Boolean> list = new ArrayList<Boolean>();
            for (int i = 0; i < 9; i++) {
                list.add(true);
            }
            typeMap.put(j, list);
        }

        // Gives each car a closed row and both sections expanded, then marks the group's required
        // items in typeMap.
        for (int i = 0; i < data.size(); i++) {
            grouplist.add(false);
            List<Boolean> list = new ArrayList<Boolean>();
            for (int k = 0; k < 2; k++) {
                list.add(true);
            }
            childlistmap.put(i, list);
            if (groupClassify != null && groupClassify.car_share != null
                    && groupClassify.car_share.length > 0) {
                // The same group array is stored again on every pass; getcarenfence later reads it
                // to decide whether fences are required.
                car_share = groupClassify.car_share;
                // 群组要求共享的项设为必选
                if (car_share != null && car_share.length > 0) {
                    for (int j = 0; j < itemStrings.length; j++) {
                        for (int k = 0; k < car_share.length; k++) {
                            if (itemStrings[j].equals(car_share[k])) {
                                // Example: car_share of "trip" and "position" leaves this car's
                                // typeMap as [true,false,true,true,true,true,true,true,false].
                                typeMap.get(i).set(j, false);
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * 当前选中车辆的Id
     * @return
     */
    public String getcurrentcord() {
        // Visits every flag so the last open car wins; returns an empty string when no car is
        // open.
        String carid = "";
        for (int index = 0; index < grouplist.size(); index++) {
            if (grouplist.get(index)) {
                carid = data.get(index).getMine_car_id();
            }
        }
        return carid;
    }

    /**
     * 当前选中车辆的车牌号
     * @return
     */
    public String getSelectCarPlate() {
        // Same scan as getcurrentcord, returning the plate number instead of the id, or an empty
        // string when no car is open.
        String carplate = "";
        for (int index = 0; index < grouplist.size(); index++) {
            if (grouplist.get(index)) {
                carplate = data.get(index).getMine_car_plate_num();
            }
        }
        return carplate;
    }

    /**
     * 获取选中制定选中item
     * @return
     */
    public String getshareItems() {
        // Builds a comma list of the 1-based codes of the checked items. With no open car,
        // position stays 0, so the first car's flags are read. Expects map to hold a list for that
        // position.
        String str = "";
        // 获取选中的项的索引
        int position = 0;
        for (int index = 0; index < grouplist.size(); index++) {
            if (grouplist.get(index)) {
                position = index;
            }
        }
        if (map != null) {
            List<Boolean> list = map.get(position);
            // Example: flags true at indexes 0, 2 and 8 give "1,3,9," before the trailing comma is
            // cut.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i)) {
                    if (i == 0) {
                        str += "1,";
                    }
                    if (i == 1) {
                        str += "2,";
                    }
                    if (i == 2) {
                        str += "3,";
                    }
                    if (i == 3) {
                        str += "4,";
                    }
                    if (i == 4) {
                        str += "5,";
                    }
                    if (i == 5) {
                        str += "6,";
                    }
                    if (i == 6) {
                        str += "7,";
                    }
                    if (i == 7) {
                        str += "8,";
                    }
                    if (i == 8) {
                        str += "9,";
                    }
                }
            }
        }
        // Removes the final comma; an empty string means no item was checked.
        if (!CommonUtils.isEmpty(str)) {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }

    /**
     * 当前的电子围栏Id
     * @return
     */
    public String getshareEnfence() {
        // Joins the bounds ids of the selected fences of the open car, for example ids 12 and 40
        // both flagged true give "12,40".
        String str = "";
        // 获取选中的项的索引
        int position = 0;
        for (int index = 0; index < grouplist.size(); index++) {
            if (grouplist.get(index)) {
                position = index;
            }
        }
        if (enmap != null) {
            List<Boolean> list = enmap.get(position);
            List<EFence> enfence = enfencemap.get(position);
            // No enmap entry exists until the fence fetch for this car succeeds, so the result is
            // empty before then.
            if (list != null && list.size() > 0) {
                for (int index = 0; index < list.size(); index++) {
                    if (list.get(index)) {
                        str += enfence.get(index).getBounds_id() + ",";
                    }
                }
            }
        }
        if (!CommonUtils.isEmpty(str)) {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }

    /**
     * Returns the fetched fence list of the open car (or of car 0 when none is open), or null when
     * its fences have not arrived.
     */
    public List<EFence> getEfence() {
        List<EFence> list = null;
        // 获取选中的项的索引
        int position = 0;
        for (int index = 0; index < grouplist.size(); index++) {
            if (grouplist.get(index)) {
                position = index;
            }
        }
        if (enmap != null) {
            list = enfencemap.get(position);
        }
        return list;
    }

    /**
     * 车辆id的json
     * @return
     */
    public JSONObject getCarIdJson() {
        // 获取选中的项的索引
        int position = 0;
        for (int index = 0; index < grouplist.size(); index++) {
            if (grouplist.get(index)) {
                position = index;
            }
        }
        // Result shape: one key, the car id, mapped to an object of item keys with "1" or "0" and
        // an optional "bounds" array of selected fence ids.
        JSONObject json = new JSONObject();
        String car = data.get(position).getMine_car_id();
        JSONObject item = new JSONObject();
        try {
            // Multi-session output, for car id 77: {"77":{"locus":"1","position":"1"}}, with no
            // other items and no fences.
            if (multi_session) {
                // 只分享轨迹和位置
                item.put(itemStrings[0], "1");
                item.put(itemStrings[8], "1");
            } else {
                if (map != null) {
                    List<Boolean> list = map.get(position);
                    // Each of the nine flags is written, so unchecked items appear as "0" and are
                    // not left out.
                    for (int index = 0; index < list.size(); index++) {
                        if (list.get(index)) {
                            item.put(itemStrings[index], "1");
                        } else {
                            item.put(itemStrings[index], "0");
                        }
                    }
                }
                // Fence ids are added only for fences whose flag is true and only after this car's
                // fences have been fetched.
                if (enmap != null) {
                    List<Boolean> list = enmap.get(position);
                    List<EFence> enfence = enfencemap.get(position);
                    if (list != null && list.size() > 0) {
                        JSONArray array = new JSONArray();
                        for (int index = 0; index < list.size(); index++) {
                            if (list.get(index)) {
                                array.put(enfence.get(index).getBounds_id());
                            }
                        }
                        // A "bounds" key is written only when at least one fence is selected.
                        if (array.length() > 0) {
                            item.put("bounds", array);
                        }
                    }
                }
            }
            json.put(car, item);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return json;
    }

    /**
     * 车牌号的json
     * @return
     */
    public JSONObject getJson() {
        // 获取选中的项的索引
        int position = 0;
        for (int index = 0; index < grouplist.size(); index++) {
            if (grouplist.get(index)) {
                position = index;
            }
        }
        // Builds the same structure as getCarIdJson, but keyed by plate number instead of car id.
        JSONObject json = new JSONObject();
        String car = data.get(position).getMine_car_plate_num();
        JSONObject item = new JSONObject();
        try {
            if (multi_session) {
                // 只分享轨迹和位置
                item.put(itemStrings[0], "1");
                item.put(itemStrings[8], "1");
            } else {
                if (map != null) {
                    List<Boolean> list = map.get(position);
                    for (int index = 0; index < list.size(); index++) {
                        if (list.get(index)) {
                            item.put(itemStrings[index], "1");
                        } else {
                            item.put(itemStrings[index], "0");
                        }
                    }
                }
                if (enmap != null) {
                    List<Boolean> list = enmap.get(position);
                    List<EFence> enfence = enfencemap.get(position);
                    if (list != null && list.size() > 0) {
                        JSONArray array = new JSONArray();
                        for (int index = 0; index < list.size(); index++) {
                            if (list.get(index)) {
                                array.put(enfence.get(index).getBounds_id());
                            }
                        }
                        if (array.length() > 0) {
                            item.put("bounds", array);
                        }
                    }
                }
            }
            json.put(car, item);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return json;
    }

    /**
     * 默认展开当前选中车辆，选中当前选中车辆分享项
     * @param shareCar
     *            当前车辆
     */
    public void setSelectCar(String shareCar) {
        // Kept for getcarenfence, which uses it to preselect fences when they arrive, including
        // for cars opened later.
        jsonstring = shareCar;
        int carposition = -1;
        // An empty or null argument only stores jsonstring; no row is opened and nothing is
        // redrawn.
        if (!CommonUtils.isEmpty(shareCar)) {
            JSONObject json = new JSONObject();
            for (int i = 0; i < data.size(); i++) {
                // Only cars whose id is a top-level key of the JSON are marked open. carposition
                // ends at the last match.
                if (hasCarKey(shareCar, data.get(i).getMine_car_id())) {
                    // 展开当前车
                    carposition = i;
                    grouplist.set(i, true);
                }
            }
            // Flags and fences are loaded only for the last matching car; earlier matches are
            // opened but keep their flags.
            if (carposition != -1)
                try {
                    JSONObject obj = new JSONObject(shareCar);
                    // getJSONObject throws when the car's value is not an object; the catch then
                    // skips the flag update and the fence fetch, but the rows marked open are
                    // still redrawn below.
                    JSONObject object = obj.getJSONObject(data.get(carposition).getMine_car_id());
                    if (object != null) {
                        // Writes into the caller's map lists; without a list for this car, the
                        // flags are left alone but the fence fetch still runs.
                        List<Boolean> list = map.get(carposition);
                        if (list != null) {
                            // A key counts as shared only when its string is exactly "1"; a
                            // missing key, empty value or any other value clears the flag.
                            // Example: {"locus":"1","trip":"0"} sets index 0 true and every other
                            // index false.
                            if (object.has(itemStrings[0])
                                    && !CommonUtils.isEmpty(object.getString(itemStrings[0]))
                                    && object.getString(itemStrings[0]).equals("1")) {
                                map.get(carposition).set(0, true);
                            } else {
                                map.get(carposition).set(0, false);
                            }
                            if (object.has(itemStrings[1])
                                    && !CommonUtils.isEmpty(object.getString(itemStrings[1]))
                                    && object.getString(itemStrings[1]).equals("1")) {
                                map.get(carposition).set(1, true);
                            } else {
                                map.get(carposition).set(1, false);
                            }
                            if (object.has(itemStrings[2])
                                    && !CommonUtils.isEmpty(object.getString(itemStrings[2]))
                                    && object.getString(itemStrings[2]).equals("1")) {
                                map.get(carposition).set(2, true);
                            } else {
                                map.get(carposition).set(2, false);
                            }
                            if (object.has(itemStrings[3])
                                    && !CommonUtils.isEmpty(object.getString(itemStrings[3]))
                                    && object.getString(itemStrings[3]).equals("1")) {
                                map.get(carposition).set(3, true);
                            } else {
                                map.get(carposition).set(3, false);
                            }
                            if (object.has(itemStrings[4])
                                    && !CommonUtils.isEmpty(object.getString(itemStrings[4]))
                                    && object.getString(itemStrings[4]).equals("1")) {
                                map.get(carposition).set(4, true);
                            } else {
                                map.get(carposition).set(4, false);
                            }
                            if (object.has(itemStrings[5])
                                    && !CommonUtils.isEmpty(object.getString(itemStrings[5]))
                                    && object.getString(itemStrings[5]).equals("1")) {
                                map.get(carposition).set(5, true);
                            } else {
                                map.get(carposition).set(5, false);
                            }
                            if (object.has(itemStrings[6])
                                    && !CommonUtils.isEmpty(object.getString(itemStrings[6]))
                                    && object.getString(itemStrings[6]).equals("1")) {
                                map.get(carposition).set(6, true);
                            } else {
                                map.get(carposition).set(6, false);
                            }
                            if (object.has(itemStrings[7])
                                    && !CommonUtils.isEmpty(object.getString(itemStrings[7]))
                                    && object.getString(itemStrings[7]).equals("1")) {
                                map.get(carposition).set(7, true);
                            } else {
                                map.get(carposition).set(7, false);
                            }
                            if (object.has(itemStrings[8])
                                    && !CommonUtils.isEmpty(object.getString(itemStrings[8]))
                                    && object.getString(itemStrings[8]).equals("1")) {
                                map.get(carposition).set(8, true);
                            } else {
                                map.get(carposition).set(8, false);
                            }
                        }
                        // Fetches this car's fences so they can be preselected from the "bounds"
                        // array in jsonstring.
                        getcarenfence(carposition, data.get(carposition).getSerial_no());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
        }
        // Redraws only when a row was marked open.
        if (carposition != -1) {
            notifyDataSetChanged();
        }
    }

    /**
     * Treats unparsable JSON as having no key, so a bad share string opens no row and does not
     * throw.
     */
    private boolean hasCarKey(String shareCar, String carId) {
        try {
            return new JSONObject(shareCar).has(carId);
        } catch (JSONException e) {
            return false;
        }
    }

    @Override
    public int getCount() {
        // A null or empty car list gives zero rows.
        return data != null && !data.isEmpty() ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, since cars carry no id used by the list.
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // A new row finds its views once and keeps them in a holder stored as the view tag;
        // recycled rows reuse that holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.share_car_item, parent, false);
            holder = new ViewHolder();
            holder.carPlate = (TextView) convertView
                    .findViewById(R.id.car_vehicle_group_plate_number);
            holder.carPicture = (ImageView) convertView.findViewById(R.id.car_vehicle_group_mark);
            holder.layitem = (RelativeLayout) convertView
                    .findViewById(R.id.car_vehicle_group_title_layout);
            holder.laychilditem = (LinearLayout) convertView
                    .findViewById(R.id.car_vehicle_group_item_layout);
            holder.listview = (CusListView) convertView.findViewById(R.id.enfence_listview);
            holder.check = (RadioButton) convertView.findViewById(R.id.car_vehicle_group_check);
            holder.layWarn = (RelativeLayout) convertView
                    .findViewById(R.id.car_vehicle_group_warn_layout);
            holder.layEFence = (RelativeLayout) convertView
                    .findViewById(R.id.layout_eFence);
            holder.layWarnitem = (LinearLayout) convertView
                    .findViewById(R.id.car_vehicle_group_warn_item_layout);
            holder.warnImage = (ImageView) convertView
                    .findViewById(R.id.car_vehicle_group_warn_mark);
            holder.efeImage = (ImageView) convertView.findViewById(R.id.check_eFence);
            // Runs after holder points at the new holder, because initchildview fills the holder
            // field.
            initchildview(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.carPlate.setText(data.get(position).getMine_car_plate_num());
        // Clears any background left on a recycled image view before the logo or default car image
        // is set.
        holder.carPicture.setBackgroundDrawable(null);
        if (!CommonUtils.isEmpty(data.get(position).getLogo_url())) {
            bitmap.display(holder.carPicture, data.get(position).getLogo_url());
        } else {
            holder.carPicture.setImageResource(com.renvenix.golo3.map.R.drawable.vehicle_car_default);
        }
        // The radio button and the title bar share this behaviour: fetch fences if not cached,
        // then close this row or open it as the only open row.
        holder.check.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 获取当前选中车的围栏信息
                getcarenfence(position, data.get(position).getSerial_no());

                // 展开or收起
                if (grouplist.get(position)) {
                    grouplist.set(position, false);// 关闭
                } else {
                    setisGroupOpen(position);// 打开
                }

                notifyDataSetChanged();
            }
        });

        // 重新设置 存进hashmap，变化value值
        initcheckonclick(position);
        // Every recycled row starts hidden and unchecked, so state from the car it showed before
        // does not carry over. initcheckonclick above has already set the item boxes from map for
        // this position.
        holder.laychilditem.setVisibility(View.GONE);
        holder.check.setChecked(false);
        if (grouplist.get(position)) {
            // Multi-session rows still show as checked when open, but the share-item area stays
            // collapsed.
            if (multi_session) {
                // 不显示分享项
                holder.laychilditem.setVisibility(View.GONE);
            } else {
                holder.laychilditem.setVisibility(View.VISIBLE);
            }
            holder.check.setChecked(grouplist.get(position));
        }

        holder.layitem.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 获取当前选中车的围栏信息
                getcarenfence(position, data.get(position).getSerial_no());

                if (grouplist.get(position)) {
                    grouplist.set(position, false);// 关闭
                } else {
                    setisGroupOpen(position);// 打开
                }

                notifyDataSetChanged();
            }
        });
        // Final copy of the car position for the inner fence adapter, whose own getView parameter
        // named position refers to the fence row.
        final int groupposition = position;
        // 设置逻辑，更新array value值
        final List<Boolean> childlist = childlistmap.get(position);
        // Both sections start expanded with the open icon, then a false flag at index 0 collapses
        // the warning items and a false flag at index 1 collapses the fence list.
        if (childlist != null && childlist.size() > 0) {
            holder.layWarnitem.setVisibility(View.VISIBLE);
            holder.warnImage.setBackgroundResource(R.drawable.open);

            holder.listview.setVisibility(View.VISIBLE);
            holder.efeImage.setBackgroundResource(R.drawable.open);
            for (int i = 0; i < childlist.size(); i++) {
                if (!childlist.get(i) && i == 0) {
                    holder.layWarnitem.setVisibility(View.GONE);
                    holder.warnImage.setBackgroundResource(R.drawable.close);
                }
                if (!childlist.get(i) && i == 1) {
                    holder.listview.setVisibility(View.GONE);
                    holder.efeImage.setBackgroundResource(R.drawable.close);
                }
            }
        }

        // Flips expand flag 0. childlist is the same list object as childlistmap.get(position), so
        // reading one and writing the other stays consistent.
        holder.layWarn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (childlist.get(0)) {
                    childlistmap.get(position).set(0, false);
                } else {
                    childlistmap.get(position).set(0, true);
                }
                notifyDataSetChanged();
            }
        });
        // Flips expand flag 1, which shows or hides this car's fence list on the next redraw.
        holder.layEFence.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (childlist.get(1)) {
                    childlistmap.get(position).set(1, false);
                } else {
                    childlistmap.get(position).set(1, true);
                }
                notifyDataSetChanged();
            }
        });
        // A new fence adapter is made on each bind; it reports zero rows until this car's fences
        // arrive, after which the fetch callback redraws the list and fills it.
        holder.listview.setAdapter(new BaseAdapter() {
            @Override
            public View getView(final int position, View convertView, ViewGroup arg2) {
                if (convertView == null) {
                    eholder = new EnfenceViewHolder();
                    convertView = LayoutInflater.from(mcontext).inflate(
                            R.layout.share_car_enfence_item, null);
                    eholder.enfence = (TextView) convertView
                            .findViewById(R.id.car_vehicle_group_warn_enfence);
                    eholder.encheCheck = (CheckBox) convertView
                            .findViewById(R.id.car_vehicle_group_warn_fault_check);
                    eholder.linerOne = convertView
                            .findViewById(R.id.liner_one);
                    eholder.linerTwo = convertView
                            .findViewById(R.id.liner_two);
                    convertView.setTag(eholder);
                } else {
                    eholder = (EnfenceViewHolder) convertView.getTag();
                }
                // Only runs when getCount is positive, so the enfencemap entry for this car
                // exists.
                eholder.enfence.setText(enfencemap.get(groupposition)
                        .get(position).getName());
                // 重置选中状态
                List<Boolean> list1 = enmap.get(groupposition);
                // Unchecked by default, then set from enmap, because a recycled fence row may hold
                // another fence's state.
                eholder.encheCheck
                        .setChecked(false);
                if (list1 != null && list1.size() > 0) {
                    if (list1.get(position)) {
                        eholder.encheCheck
                                .setChecked(true);
                    }
                }
                eholder.encheCheck.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean check = ((CheckBox) v).isChecked();
                        // When the group requires fences, typeEnMap holds false for each one and a
                        // click is forced back to checked; when it does not, the list is empty and
                        // this check fails, so the else branch lets the fence toggle freely.
                        if (typeEnMap != null && typeEnMap.size() > 0
                                && typeEnMap.get(groupposition) != null
                                && typeEnMap.get(groupposition).size() > 0
                                && typeEnMap.get(groupposition).get(position) != null) {
                            //当前位置不是必选项
                            if (typeEnMap.get(groupposition).get(position)) {
                                if (check) {
                                    enmap.get(groupposition).set(position, true);
                                } else {
                                    enmap.get(groupposition).set(position, false);
                                }
                            } else {
                                // A required fence stays selected; the redraw and the
                                // must_be_filled toast show why the click had no effect.
                                eholder.encheCheck.setChecked(true);
                                enmap.get(groupposition).set(position, true);
                                notifyDataSetChanged();
                                Toast.makeText(mcontext,
                                        mcontext.getString(R.string.must_be_filled), 1000)
                                        .show();
                            }
                        } else {
                            // Free fences copy the box's new state straight into enmap.
                            if (check) {
                                enmap.get(groupposition).set(position, true);
                            } else {
                                enmap.get(groupposition).set(position, false);
                            }
                        }
                    }
                });
                // Every fence row shows the first divider view except the last, which shows the
                // second one instead.
                eholder.linerOne.setVisibility(View.VISIBLE);
                eholder.linerTwo.setVisibility(View.GONE);
                if (enfencemap.get(groupposition) != null && enfencemap.get(groupposition).size() > 0) {
                    if (position == enfencemap.get(groupposition).size() - 1) {
                        eholder.linerOne.setVisibility(View.GONE);
                        eholder.linerTwo.setVisibility(View.VISIBLE);
                    }
                }
                return convertView;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public Object getItem(int position) {
                // Returns the fence at that row; only called while getCount is positive.
                return enfencemap.get(groupposition).get(position);
            }

            @Override
            public int getCount() {
                return enfencemap.get(groupposition) != null
                        && !enfencemap.get(groupposition).isEmpty() ? enfencemap.get(groupposition)
                        .size() : 0;
            }
        });
        return convertView;
    }

    /**
     * Fetches a car's fence list once, keyed by list position. Nothing is requested when fences
     * are already cached or the serial number is empty, and the callback fills enfencemap, enmap
     * and typeEnMap before redrawing.
     */
    private void getcarenfence(final int position, final String serial_no) {
        if (enfencemap.get(position) == null && !CommonUtils.isEmpty(serial_no)) {
            EfenceInterface inter = new EfenceInterface(mcontext);
            inter.geEFenceListFromServer(serial_no, null,
                    new HttpResponseEntityCallBack<List<EFence>>() {

                        @Override
                        public void onResponse(int stateCode, int cmdCode, int code, String msg,
                                List<EFence> result) {
                            // A non-zero code or an empty list stores nothing, so the next open of
                            // this row asks the server again.
                            if (code == 0) {
                                if (result != null && result.size() > 0) {
                                    List<Boolean> listcheck = new ArrayList<Boolean>();
                                    int index = -1;
                                    // index changes from -1 only to mark that the group lists
                                    // "bounds", which makes every fence of this car required.
                                    if (car_share != null && car_share.length > 0) {
                                        for (int i = 0; i < car_share.length; i++) {
                                            if (car_share[i].equals("bounds")) {
                                                index = 1;
                                            }
                                        }
                                    }
                                    // With an earlier share, fences start unselected and only ids
                                    // in this car's "bounds" array are turned on.
                                    if (!CommonUtils.isEmpty(jsonstring)) {
                                        // 按已分享的内容设置围栏选中状态
                                        enfencemap.put(position, result);
                                        List<Boolean> list = new ArrayList<Boolean>();
                                        for (int i = 0; i < result.size(); i++) {
                                            // listcheck gets one false per fence only when fences
                                            // are required; otherwise it stays empty.
                                            list.add(false);// 默认不选中
                                            if(index != -1){
                                                listcheck.add(false);// 必选
                                            }
                                        }
                                        // 同时判断当前围栏的情况
                                        try {
                                            JSONObject obj = new JSONObject(jsonstring);
                                            JSONObject object = obj.getJSONObject(data.get(position)
                                                    .getMine_car_id());
                                            // Example: fetched ids 5, 8 and 9 with "bounds":["8"]
                                            // give flags [false,true,false]. If the car id is
                                            // missing from jsonstring, getJSONObject throws and
                                            // every flag stays false, but the lists are still
                                            // stored below.
                                            if (object != null && object.has("bounds")) {
                                                JSONArray array = object.getJSONArray("bounds");
                                                if (array != null && array.length() > 0) {
                                                    for (int j = 0; j < array.length(); j++) {
                                                        for (int i = 0; i < result.size(); i++) {
                                                            if (result.get(i).getBounds_id()
                                                                    .equals(array.getString(j))) {
                                                                list.set(i, true);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // Stored together so that enfencemap, enmap and typeEnMap
                                        // line up index by index for this car.
                                        enmap.put(position, list);
                                        typeEnMap.put(position, listcheck);
                                        notifyDataSetChanged();
                                    } else {
                                        // 全部true
                                        enfencemap.put(position, result);
                                        // With no earlier share, every fetched fence starts
                                        // selected.
                                        List<Boolean> list1 = new ArrayList<Boolean>();
                                        for (int i = 0; i < result.size(); i++) {
                                            list1.add(true);
                                            if(index !=-1){
                                                listcheck.add(false);
                                            }
                                        }
                                        enmap.put(position, list1);
                                        typeEnMap.put(position, listcheck);
                                        notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 设置打开
     * @param posotion
     */
    private void setisGroupOpen(int posotion) {
        // Closes every car and then opens only the one at posotion, so at most one row stays open
        // after a click.
        for (int i = 0; i < grouplist.size(); i++) {
            grouplist.set(i, false);
        }
        // posotion 需要打开的项
        grouplist.set(posotion, true);
    }

    /**
     * 绑定分享项的复选框
     */
    private void initchildview(View view) {
        // Checkbox order matches itemStrings: trajectory is locus (0), then trip, report, fault,
        // antiTheft for burgle, drive, safety, daily and position (8).
        holder.trajectory = (CheckBox) view.findViewById(R.id.car_vehicle_group_locus_check);
        holder.trip = (CheckBox) view.findViewById(R.id.car_vehicle_group_trip_check);
        holder.report = (CheckBox) view.findViewById(R.id.car_vehicle_group_report_check);
        holder.fault = (CheckBox) view.findViewById(R.id.car_vehicle_group_warn_fault_check);
        holder.antiTheft = (CheckBox) view.findViewById(R.id.car_vehicle_group_warn_burgle_check);
        holder.drive = (CheckBox) view.findViewById(R.id.car_vehicle_group_warn_drive_check);
        holder.safety = (CheckBox) view.findViewById(R.id.car_vehicle_group_warn_safety_check);
        holder.daily = (CheckBox) view.findViewById(R.id.car_vehicle_group_warn_daily_check);
        holder.position = (CheckBox) view.findViewById(R.id.check_position);
    }

    /**
     * 设置分享项的选中状态和点击事件
     */
    private void initcheckonclick(final int position) {
        // Sets the nine boxes from this car's map flags; when map has no list for the position,
        // the boxes keep whatever state the recycled row had.
        List<Boolean> list = map.get(position);
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (i == 0) {
                    holder.trajectory.setChecked(list.get(i));
                }
                if (i == 1) {
                    holder.trip.setChecked(list.get(i));
                }
                if (i == 2) {
                    holder.report.setChecked(list.get(i));
                }
                if (i == 3) {
                    holder.fault.setChecked(list.get(i));
                }
                if (i == 4) {
                    holder.antiTheft.setChecked(list.get(i));
                }
                if (i == 5) {
                    holder.drive.setChecked(list.get(i));
                }
                if (i == 6) {
                    holder.safety.setChecked(list.get(i));
                }
                if (i == 7) {
                    holder.daily.setChecked(list.get(i));
                }
                if (i == 8) {
                    holder.position.setChecked(list.get(i));
                }
            }
        }
        // Each of the nine handlers uses one rule: when typeMap marks the item free, the click is
        // copied into map; when the group requires it, map and the box are set back to true, the
        // list redraws and must_be_filled is shown.
        holder.trajectory.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean check = ((CheckBox) v).isChecked();
                // 非必选项可自由勾选
                if (typeMap.get(position).get(0)) {
                    if (check) {
                        map.get(position).set(0, true);
                        holder.trajectory.setChecked(true);
                    } else {
                        map.get(position).set(0, false);
                        holder.trajectory.setChecked(false);
                    }
                } else {
                    // A required item cannot be cleared, so the flag is forced back to true.
                    map.get(position).set(0, true);
                    holder.trajectory.setChecked(true);
                    notifyDataSetChanged();
                    Toast.makeText(mcontext, mcontext.getString(R.string.must_be_filled), 1000)
                            .show();
                }
            }
        });
        // Same rule for trip, flag index 1.
        holder.trip.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean check = ((CheckBox) v).isChecked();
                // 非必选项可自由勾选
                if (typeMap.get(position).get(1)) {
                    if (check) {
                        map.get(position).set(1, true);
                        holder.trip.setChecked(true);
                    } else {
                        map.get(position).set(1, false);
                        holder.trip.setChecked(false);
                    }
                } else {
                    map.get(position).set(1, true);
                    holder.trip.setChecked(true);
                    notifyDataSetChanged();
                    Toast.makeText(mcontext, mcontext.getString(R.string.must_be_filled), 1000)
                            .show();
                }
            }
        });
        // Same rule for report, flag index 2.
        holder.report.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean check = ((CheckBox) v).isChecked();
                // 非必选项可自由勾选
                if (typeMap.get(position).get(2)) {
                    if (check) {
                        map.get(position).set(2, true);
                        holder.report.setChecked(true);
                    } else {
                        map.get(position).set(2, false);
                        holder.report.setChecked(false);
                    }
                } else {
                    map.get(position).set(2, true);
                    holder.report.setChecked(true);
                    notifyDataSetChanged();
                    Toast.makeText(mcontext, mcontext.getString(R.string.must_be_filled), 1000)
                            .show();
                }
            }
        });
        // Same rule for fault, flag index 3.
        holder.fault.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean check = ((CheckBox) v).isChecked();
                // 非必选项可自由勾选
                if (typeMap.get(position).get(3)) {
                    if (check) {
                        map.get(position).set(3, true);
                        holder.fault.setChecked(true);
                    } else {
                        map.get(position).set(3, false);
                        holder.fault.setChecked(false);
                    }
                } else {
                    map.get(position).set(3, true);
                    holder.fault.setChecked(true);
                    notifyDataSetChanged();
                    Toast.makeText(mcontext, mcontext.getString(R.string.must_be_filled), 1000)
                            .show();
                }
            }
        });
        // Same rule for the burgle item, flag index 4.
        holder.antiTheft.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean check = ((CheckBox) v).isChecked();
                // 非必选项可自由勾选
                if (typeMap.get(position).get(4)) {
                    if (check) {
                        map.get(position).set(4, true);
                        holder.antiTheft.setChecked(true);
                    } else {
                        map.get(position).set(4, false);
                        holder.antiTheft.setChecked(false);
                    }
                } else {
                    map.get(position).set(4, true);
                    holder.antiTheft.setChecked(true);
                    notifyDataSetChanged();
                    Toast.makeText(mcontext, mcontext.getString(R.string.must_be_filled), 1000)
                            .show();
                }
            }
        });
        // Same rule for drive, flag index 5.
        holder.drive.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean check = ((CheckBox) v).isChecked();
                // 非必选项可自由勾选
                if (typeMap.get(position).get(5)) {
                    if (check) {
                        map.get(position).set(5, true);
                        holder.drive.setChecked(true);
                    } else {
                        map.get(position).set(5, false);
                        holder.drive.setChecked(false);
                    }
                } else {
                    map.get(position).set(5, true);
                    holder.drive.setChecked(true);
                    notifyDataSetChanged();
                    Toast.makeText(mcontext, mcontext.getString(R.string.must_be_filled), 1000)
                            .show();
                }
            }
        });
        // Same rule for safety, flag index 6.
        holder.safety.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean check = ((CheckBox) v).isChecked();
                // 非必选项可自由勾选
                if (typeMap.get(position).get(6)) {
                    if (check) {
                        map.get(position).set(6, true);
                        holder.safety.setChecked(true);
                    } else {
                        map.get(position).set(6, false);
                        holder.safety.setChecked(false);
                    }
                } else {
                    map.get(position).set(6, true);
                    holder.safety.setChecked(true);
                    notifyDataSetChanged();
                    Toast.makeText(mcontext, mcontext.getString(R.string.must_be_filled), 1000)
                            .show();
                }
            }
        });
        // Same rule for daily, flag index 7.
        holder.daily.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean check = ((CheckBox) v).isChecked();
                // 非必选项可自由勾选
                if (typeMap.get(position).get(7)) {
                    if (check) {
                        map.get(position).set(7, true);
                        holder.daily.setChecked(true);
                    } else {
                        map.get(position).set(7, false);
                        holder.daily.setChecked(false);
                    }
                } else {
                    map.get(position).set(7, true);
                    holder.daily.setChecked(true);
                    notifyDataSetChanged();
                    Toast.makeText(mcontext, mcontext.getString(R.string.must_be_filled), 1000)
                            .show();
                }
            }
        });
        // Same rule for position, flag index 8, one of the two items still shared in multi-session
        // mode.
        holder.position.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean check = ((CheckBox) v).isChecked();
                // 非必选项可自由勾选
                if (typeMap.get(position).get(8)) {
                    if (check) {
                        map.get(position).set(8, true);
                        holder.position.setChecked(true);
                    } else {
                        map.get(position).set(8, false);
                        holder.position.setChecked(false);
                    }
                } else {
                    map.get(position).set(8, true);
                    holder.position.setChecked(true);
                    notifyDataSetChanged();
                    Toast.makeText(mcontext, mcontext.getString(R.string.must_be_filled), 1000)
                            .show();
                }
            }
        });
    }

    /**
     * Views of one car row, kept as the row's tag so that recycled rows skip the findViewById
     * calls.
     */
    private class ViewHolder {
        TextView carPlate;
        ImageView carPicture;
        RelativeLayout layitem;
        LinearLayout laychilditem;
        RadioButton check;
        /**
         * Eight of the nine share-item checkboxes; the ninth, position, is declared separately
         * below.
         */
        CheckBox trajectory, trip, drive, daily, report, fault, antiTheft, safety;
        RelativeLayout layWarn, layEFence;
        LinearLayout layWarnitem;
        CusListView listview;
        ImageView warnImage;
        ImageView efeImage;
        CheckBox position;
    }

    /**
     * Views of one fence row inside a car's nested list, kept as that row's tag.
     */
    private class EnfenceViewHolder {
        TextView enfence;
        CheckBox encheCheck;
        /**
         * Divider views; the inner adapter shows one or the other depending on whether the row is
         * the last fence.
         */
        View linerOne,linerTwo;
    }
}
