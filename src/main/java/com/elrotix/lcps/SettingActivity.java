/*
 * Settings screen with two rows, one for resolution and one for channel, whose picks are kept
 * through SharedPreUtil. onCreate first reads the stored ids and server URL, fetches channel
 * status from that server and builds the channel labels from it, then fills listItems and binds
 * them to a SettingListAdapter. Tapping row 0 opens a single-choice resolution dialog, and row 1
 * refetches status and opens a radio dialog of channels with busy ones greyed out. Position 3 runs
 * a PgyUpdateManager update check. Each pick updates the shared listItems, redraws the list and is
 * saved at once.
 */
package com.elrotix.lcps;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.elrotix.data.SharedPreUtil;
import com.elrotix.http.HttpTools;
import com.elrotix.setting.SetObject;
import com.elrotix.setting.SettingListAdapter;
import com.elrotix.spinners.MyspinnerAdapter;
import com.elrotix.util.CONST;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class SettingActivity extends Activity {
    static final String TAG = "SettingActivity";
    private ListView listView;
    private String httpUrl;
    private MyspinnerAdapter mySpinnerAdapter;

    /**
     * Labels of the resolution dialog, indexed by fenID; setListData also reads them, so a stored
     * fenID must be 0 or 1.
     */
    String[] fenStrs = { "640x360", "1280x720" };
    /**
     * Channel labels built in getLcpsParam: one per status entry, then a final automatic entry, so
     * its length is one more than bStateArr had at that time.
     */
    String[] stateStrs = null;
    /**
     * Both hold -1 only until getLcpsParam replaces them with stored values.
     */
    int channelID = -1;
    int fenID = -1;
    /**
     * Per-channel in-use flags from the server, true meaning taken; getStats refetches it, so its
     * length can drift from stateStrs.
     */
    private boolean[] bStateArr = null;
    /**
     * Parallel to stateStrs: entry i is the channel id saved when row i is picked, and the last
     * entry is CONST.autoChannelId.
     */
    private int[] iChannelArray = null;
    /**
     * Rebuilt by setMySpinnerAdapter for the second channel dialog.
     */
    List<TitleName> channelNames = new ArrayList<TitleName>();
    private LinearLayout layout;
    List<SetObject> listItems;
    ListView setListView;
    SettingListAdapter setListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        listItems = new ArrayList<SetObject>();
        // Must run before setListData, which indexes fenStrs by fenID and reads stateStrs and
        // bStateArr.
        getLcpsParam();
        setListData();
        setListView = findViewById(R.id.list_settings);
        setListAdapter = new SettingListAdapter(this, listItems);
        setListView.setAdapter(setListAdapter);

        setListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                    int pos, long id) {
                Log.v(TAG, "position" + pos);
                // Rows map by position: 0 resolution, 1 channel, 3 update check; any other
                // position does nothing.
                if (pos == 0) {
                    new AlertDialog.Builder(SettingActivity.this)
                            .setTitle("选择分辨率")
                            .setIcon(
                                    android.R.drawable.ic_dialog_info)
                            .setSingleChoiceItems(fenStrs,
                                    fenID,
                                    // 单项选择
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            // The stored CPU count, 4 when none is saved, gates
                                            // every index above 0.
                                            int cpuNumbers = (Integer) SharedPreUtil.get(
                                                            SettingActivity.this,
                                                            CONST.cpuKey, 4);
                                            Log.v("dialog", "which"
                                                    + which
                                                    + "cpuNumbers:"
                                                    + cpuNumbers);
                                            // Example: with 4 CPUs, picking index 1 only shows a
                                            // failure dialog, leaving fenID, the row and the saved
                                            // value unchanged and the choice dialog open. Index 0
                                            // is always accepted, and with 8 or more CPUs any
                                            // index is.
                                            if (cpuNumbers < 8
                                                    && which > 0) {

                                                new AlertDialog.Builder(
                                                        SettingActivity.this)
                                                        .setTitle("失败")
                                                        .setMessage(
                                                                "导播台不支持")
                                                        .setNegativeButton(
                                                                "确定",
                                                                null)
                                                        .create().show();
                                            } else {
                                                // fenID is updated too, so the next open of this
                                                // dialog checks the new item.
                                                fenID = which;
                                                SetObject tmpObj = listItems
                                                        .get(0);
                                                tmpObj.setSelectedStr(CONST.fenStrs[which]);
                                                listItems.set(0, tmpObj);
                                                // Redraws the row from the changed SetObject.
                                                setListAdapter
                                                        .notifyDataSetChanged();
                                                SharedPreUtil.put(
                                                        SettingActivity.this,
                                                        CONST.fenIDKey,
                                                        which);
                                                dialog.dismiss();
                                            }

                                        }
                                    }).setNegativeButton("取消", null)
                            .show();
                } else if (pos == 1) {
                    // Status is refetched so busy flags are current, but stateStrs keeps the
                    // channel count read in onCreate.
                    getStats();
                    createCustomDialog();
                } else if (3 == pos) {
                    PgyUpdateManager.register(SettingActivity.this,
                            new UpdateManagerListener() {

                                @Override
                                public void onUpdateAvailable(
                                        final String result) {

                                    // 将新版本信息封装到AppBean中
                                    final AppBean appBean = getAppBeanFromString(result);
                                    // The negative button starts the download from the AppBean's
                                    // URL; the positive button only closes the prompt.
                                    new AlertDialog.Builder(SettingActivity.this)
                                            .setTitle("更新提醒")
                                            .setMessage("有新的版本，是否更新")
                                            .setPositiveButton("取消", null)
                                            .setNegativeButton(
                                                    "确定",
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int which) {
                                                            startDownloadTask(
                                                                    SettingActivity.this,
                                                                    appBean.getDownloadURL());
                                                        }
                                                    }).show();

                                }

                                @Override
                                public void onNoUpdateAvailable() {

                                    Toast.makeText(SettingActivity.this,
                                            "当前版本是最新版本", Toast.LENGTH_SHORT).show();
                                    Log.v(TAG, "onNoUpdateAvailable");

                                }
                            });
                }
            }
        });

    }

    private void setListData() {
        SetObject tmpObj = new SetObject(null, "设置分辨率", null);
        // fenID comes from preferences, defaulting to 0, and must be 0 or 1 to index fenStrs.
        tmpObj.setSelectedStr(fenStrs[fenID]);
        listItems.add(tmpObj);

        tmpObj = new SetObject(null, "设置通道", null);
        int selectedID = channelID;
        // The automatic id maps to the last label; example: with three channels, selectedID
        // becomes 3, the automatic entry.
        if (channelID == CONST.autoChannelId) {
            selectedID = stateStrs.length - 1;
        }
        // Any other stored id is used directly as an index. One at or above the current channel
        // count shows no choice, as the channel dialog then checks none.
        if (channelID == CONST.autoChannelId || selectedID < bStateArr.length) {
            tmpObj.setSelectedStr(stateStrs[selectedID]);
        }
        listItems.add(tmpObj);
    }

    private void getStats() {
        // Only the flags are refreshed; stateStrs and iChannelArray keep the sizes set in
        // getLcpsParam.
        String jsonStr = HttpTools.getStatus(httpUrl);
        bStateArr = getStats(jsonStr);
    }

    private void getLcpsParam() {
        // Without stored values, a built-in default URL is used, the channel falls back to
        // CONST.autoChannelId and fenID to 0.
        httpUrl = (String) SharedPreUtil.get(this, "httpUrl", "http://203.0.113.1:3000");
        channelID = (Integer) SharedPreUtil.get(this, CONST.channelKey,
                CONST.autoChannelId);
        fenID = (Integer) SharedPreUtil.get(this, CONST.fenIDKey, 0);

        Log.v("getLcpsParam", "channelID:" + channelID + "fenID:" + fenID);
        // A failed fetch yields an empty array, which leaves only the automatic entry.
        String jsonStr = HttpTools.getStatus(httpUrl);
        bStateArr = getStats(jsonStr);
        // Example: status [true,false,true] gives labels for channels 0 to 2 plus the automatic
        // label at index 3, and iChannelArray {0,1,2,autoChannelId}.
        stateStrs = new String[bStateArr.length + 1];
        iChannelArray = new int[bStateArr.length + 1];
        for (int i = 0; i < bStateArr.length; i++) {
            stateStrs[i] = "通道" + i;
            iChannelArray[i] = i;
        }
        stateStrs[bStateArr.length] = "自动 ";
        iChannelArray[bStateArr.length] = CONST.autoChannelId;
    }

    /**
     * Returns the index of the first channel whose flag is false, or -1 when every flag is true or
     * the array is empty; example: [true,false,false] gives 1.
     */
    private int getChannelId(boolean[] bStateArr) {
        int tmpID = -1;
        for (int i = 0; i < bStateArr.length; i++) {
            if (!bStateArr[i]) {
                tmpID = i;
                break;
            }
        }
        return tmpID;

    }

    /**
     * Refetches status first, then reads the flag for channelId, which must lie inside the fresh
     * array or the access throws.
     */
    private boolean checkChannelID(int channelId) {
        getStats();
        return bStateArr[channelId];
    }

    /**
     * Returns an empty array when strObj is null or is not a JSON array, so a failed fetch lists no
     * channels. If an element is not a boolean, the array is still returned, with that entry and
     * all later ones left false.
     */
    private boolean[] getStats(String strObj) {
        boolean[] tmpStatus = new boolean[0];
        try {
            if (strObj != null) {

                JSONArray jsonArray = new JSONArray(strObj);

                tmpStatus = new boolean[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    tmpStatus[i] = jsonArray.getBoolean(i);

                }
                return tmpStatus;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tmpStatus;
    }

    private void createCustomDialog() {
        // Inflated with no parent; the dialog takes it below through setView.
        View diaView = LayoutInflater.from(this).inflate(
                R.layout.dialog_radio_layout, null);
        diaView.setBackgroundColor(0xf0f0f0f0);
        diaView.setPadding(0, 0, 0, 0);
        RadioGroup group = diaView
                .findViewById(R.id.radiogroup_dialog);

        // One button per stateStrs entry, with the index doubling as the button id so
        // onCheckedChanged can map checkedId back to iChannelArray and stateStrs. The length check
        // below keeps the automatic entry clickable, along with any labels beyond a shorter
        // refetched status.
        for (int i = 0; i < stateStrs.length; i++) {
            RadioButton tempButton = new RadioButton(this);
            tempButton.setBackgroundColor(Color.WHITE);
            tempButton.setPadding(80, 10, 80, 10);
            tempButton.setText(stateStrs[i]);
            tempButton.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            tempButton.setId(i);
            // channels already in use are shown greyed out and not clickable
            if (i < bStateArr.length && bStateArr[i]) {
                tempButton.setClickable(false);
                tempButton.setTextColor(0xff999999);
            }

            float density = getResources().getDisplayMetrics().density;
            RadioGroup.LayoutParams params_rb = new RadioGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // margin is 1dp in pixels and the minimum height 55dp; at density 2.0 that gives 2 px
            // margins and a 110 px height.
            int margin = (int) (1 * density);

            tempButton.setMinHeight(margin * 55);

            params_rb.setMargins(0, margin, 0, margin);
            group.addView(tempButton, params_rb);

            // Preselects the button whose id matches the stored channelID; this runs before the
            // listener is attached below, so it saves nothing.
            if (iChannelArray[i] == channelID) {
                Log.v("channelID", "channelID：" + channelID);
                tempButton.setChecked(true);
            }

        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("选择通道!");
        builder.setNegativeButton("取消", null);
        final AlertDialog dialog2 = builder.create();
        // Zero spacing so the radio list fills the dialog body.
        dialog2.setView(diaView, 0, 0, 0, 0);
        dialog2.show();
        // Any new check saves the channel id, updates the second row and closes the dialog; the
        // cancel button leaves everything unchanged.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Log.v("onCheckedChanged", "checkedId" + checkedId);
                // Example: checking the last button stores CONST.autoChannelId rather than its
                // index.
                channelID = iChannelArray[checkedId];
                
                SharedPreUtil.put(SettingActivity.this, CONST.channelKey, channelID);
                SetObject tmpObj = listItems.get(1);
                tmpObj.setSelectedStr(stateStrs[checkedId]);
                listItems.set(1, tmpObj);
                setListAdapter.notifyDataSetChanged();
                dialog2.dismiss();
            }

        });

    }

    /**
     * Lists the channels of the current bStateArr in a plain dialog through MyspinnerAdapter, with
     * no selection handling; bStateArr must already be set.
     */
    public void createCustomDialog2() {

        LayoutInflater factory = LayoutInflater.from(this);
        final View layout = factory.inflate(R.layout.dialog_layout, null);
        setMySpinnerAdapter(bStateArr);

        listView = layout.findViewById(R.id.list_dialog);
        listView.setAdapter(mySpinnerAdapter);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("(Way 2):");
        builder.setView(layout);

        AlertDialog dialog2 = builder.create();
        dialog2.show();
    }

    private void setMySpinnerAdapter(boolean[] stats) {
        // Cleared first so repeated calls don't append duplicates of earlier channels.
        channelNames.clear();
        for (int i = 0; i < stats.length; i++) {
            channelNames.add(new TitleName("通道" + i, stats[i]));
        }
        mySpinnerAdapter = new MyspinnerAdapter(this, channelNames);
    }

    public void setMargins(View v, int l, int t, int r, int b) {
        // Views whose layout params carry no margins are left as they are; requestLayout makes new
        // margins take effect.
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }
}
