/*
 * Builds a horizontal row of buttons, one for each command string, and maps each command to its
 * drawables and view id. createButtonRow asks getButtonStyle for each command's normal background,
 * focus background and id, and gives every button the same click listener. It also stores these
 * values and the command in a tag map keyed by small integers. The focus drawable is kept only in
 * that tag, for code that reads it to apply.
 */
package com.intel.voice.audio;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.intel.voice.R;

import java.util.HashMap;
import java.util.Map;

/**
 * @功能描述 说明：创建按钮
 */
public final class ButtonFactory {
    /**
     * Title: createButtonRow Description: 创建一行按钮
     *
     * @param context       上下文
     * @param buttonList    按钮命令列表
     * @param clickListener 按钮点击监听
     * @return 页面容器
     */
    public static View createButtonRow(Context context, String[] buttonList, View.OnClickListener clickListener) {
        // 页面容器
        LinearLayout ll = new LinearLayout(context);
        // An empty buttonList returns this row with no children.
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setGravity(Gravity.CENTER_VERTICAL);

        // 按钮类对象
        Button btn;

        // 循环显示按钮
        for (int i = 0; i < buttonList.length; i++) {
            // Commands are used as given. One that matches no style still produces a button, using
            // the all-zero style that getButtonStyle returns for it.
            String command = buttonList[i];

            int[] bgResourceList = getButtonStyle(command);

            // No text is ever set, so only the background drawable shows which command a button
            // stands for.
            btn = new Button(context);

            // For an unmatched command this is resource 0, which leaves the button without a
            // background.
            btn.setBackgroundResource(bgResourceList[0]);
            // The id comes from the third style entry, so a listener can identify the button by
            // getId as well as by the command in its tag.
            btn.setId(bgResourceList[2]);

            // All buttons share this one listener, so it has to tell them apart by id or by tag.
            btn.setOnClickListener(clickListener);

            // 标签：3为控件类型（1为按钮），1为普通背景，2为焦点背景，4为命令
            Map<Integer, Object> tagMap = new HashMap<Integer, Object>();
            // A new map is built for each button, so changing one button's tag leaves the others
            // untouched.
            tagMap.put(3, 1);
            tagMap.put(1, bgResourceList[0]);
            tagMap.put(2, bgResourceList[1]);
            tagMap.put(4, command);
            // A listener gets the map back with getTag and must cast it to Map to read the command
            // under key 4.
            btn.setTag(tagMap);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Weight 1 on every button shares the row's spare width among them, on top of their
            // wrapped widths.
            layoutParams.weight = 1.0f;

            // Margins are in pixels; neighbouring buttons end up 4 pixels apart, 2 from each side.
            layoutParams.topMargin = 2;
            layoutParams.rightMargin = 2;
            layoutParams.leftMargin = 2;
            layoutParams.bottomMargin = 2;

            ll.addView(btn, layoutParams);
        }

        // The caller adds the returned row to its own layout or page.
        return ll;
    }

    /**
     * Title: getButtonStyle Description: 获取按钮的显示格式
     *
     * @param command 按钮命令
     * @return 资源列表：普通背景、焦点背景、按钮ID
     */
    public static int[] getButtonStyle(String command) {
        // Entries start at 0. A command that matches no branch, including null, returns {0, 0, 0}.
        // equals is called on the literal, so a null command does not throw.
        int[] bgResourceList = new int[3];
        // Each branch puts the selector drawable in index 0, the focus drawable in index 1 and the
        // view id in index 2. Branch order does not change the result, because every literal in
        // the chain is distinct.
        if ("custom".equals(command)) {
            // "用户自定义"
            bgResourceList[0] = R.drawable.custom_selector;
            bgResourceList[1] = R.drawable.custom_focus;
            // custom is the only command given id 100; all other ids are 1000 or higher.
            bgResourceList[2] = 100;

        } else if ("slow".equals(command)) {
            bgResourceList[0] = R.drawable.slow_selector;
            bgResourceList[1] = R.drawable.slow_focus;
            // Ids 1000 to 1009 go to slow, chanyin, cute, oldman, dating, daoxu, qisheng, jiqiren,
            // jiyan and huisheng, which is not the order of the branches.
            bgResourceList[2] = 1000;

        } else if ("cute".equals(command)) {
            bgResourceList[0] = R.drawable.cute_selector;
            bgResourceList[1] = R.drawable.cute_focus;
            bgResourceList[2] = 1002;

        } else if ("oldman".equals(command)) {
            // 老爷爷
            bgResourceList[0] = R.drawable.oldman_selector;
            bgResourceList[1] = R.drawable.oldman_focus;
            bgResourceList[2] = 1003;

        } else if ("dating".equals(command)) {
            bgResourceList[0] = R.drawable.dating_selector;
            bgResourceList[1] = R.drawable.dating_focus;
            bgResourceList[2] = 1004;

        } else if ("daoxu".equals(command)) {
            bgResourceList[0] = R.drawable.daoxu_selector;
            bgResourceList[1] = R.drawable.daoxu_focus;
            bgResourceList[2] = 1005;

        } else if ("huisheng".equals(command)) {
            // 回声
            bgResourceList[0] = R.drawable.huisheng_selector;
            bgResourceList[1] = R.drawable.huisheng_focus;
            bgResourceList[2] = 1009;

        } else if ("jiqiren".equals(command)) {
            bgResourceList[0] = R.drawable.jiqiren_selector;
            bgResourceList[1] = R.drawable.jiqiren_focus;
            bgResourceList[2] = 1007;

        } else if ("jiyan".equals(command)) {
            bgResourceList[0] = R.drawable.jiyan_selector;
            bgResourceList[1] = R.drawable.jiyan_focus;
            bgResourceList[2] = 1008;

        } else if ("qisheng".equals(command)) {
            bgResourceList[0] = R.drawable.qisheng_selector;
            bgResourceList[1] = R.drawable.qisheng_focus;
            bgResourceList[2] = 1006;

        } else if ("fangkong".equals(command)) {
            bgResourceList[0] = R.drawable.fangkong_selector;
            bgResourceList[1] = R.drawable.fangkong_focus;
            // From fangkong on, the ids are in the 10000 range.
            bgResourceList[2] = 10000;

        } else if ("cuishao".equals(command)) {
            bgResourceList[0] = R.drawable.cuishao_selector;
            bgResourceList[1] = R.drawable.cuishao_focus;
            bgResourceList[2] = 10001;

        } else if ("outu".equals(command)) {
            bgResourceList[0] = R.drawable.outu_selector;
            bgResourceList[1] = R.drawable.outu_focus;
            bgResourceList[2] = 10002;

        } else if ("woxinle".equals(command)) {
            bgResourceList[0] = R.drawable.woxinle_selector;
            bgResourceList[1] = R.drawable.woxinle_focus;
            bgResourceList[2] = 10003;

        } else if ("geili".equals(command)) {
            // 给力
            bgResourceList[0] = R.drawable.geili_selector;
            bgResourceList[1] = R.drawable.geili_focus;
            bgResourceList[2] = 10004;

        } else if ("bugeili".equals(command)) {
            // 不给力
            bgResourceList[0] = R.drawable.bugeili_selector;
            bgResourceList[1] = R.drawable.bugeili_focus;
            bgResourceList[2] = 10004;

        } else if ("kuangxiao".equals(command)) {
            // 狂笑
            bgResourceList[0] = R.drawable.kuangxiao_selector;
            bgResourceList[1] = R.drawable.kuangxiao_focus;
            bgResourceList[2] = 10005;

        } else if ("jiuming".equals(command)) {
            // 救命
            bgResourceList[0] = R.drawable.jiuming_selector;
            bgResourceList[1] = R.drawable.jiuming_focus;
            bgResourceList[2] = 10006;

        } else if ("shangbuqi".equals(command)) {
            // 伤不起
            bgResourceList[0] = R.drawable.shangbuqi_selector;
            bgResourceList[1] = R.drawable.shangbuqi_focus;
            bgResourceList[2] = 10007;

        } else if ("kengdie".equals(command)) {
            // 坑爹
            bgResourceList[0] = R.drawable.kengdie_selector;
            bgResourceList[1] = R.drawable.kengdie_focus;
            bgResourceList[2] = 10008;

        } else if ("dengdeng".equals(command)) {
            // 灯灯灯灯灯
            bgResourceList[0] = R.drawable.dengdeng_selector;
            bgResourceList[1] = R.drawable.dengdeng_focus;
            bgResourceList[2] = 10009;

        } else if ("guzhang".equals(command)) {
            // 鼓掌
            bgResourceList[0] = R.drawable.guzhang_selector;
            bgResourceList[1] = R.drawable.guzhang_focus;
            bgResourceList[2] = 10010;

        } else if ("jinzhang".equals(command)) {
            // 紧张
            bgResourceList[0] = R.drawable.jinzhang_selector;
            bgResourceList[1] = R.drawable.jinzhang_focus;
            bgResourceList[2] = 10011;

        } else if ("ganga".equals(command)) {
            // 尴尬
            bgResourceList[0] = R.drawable.ganga_selector;
            bgResourceList[1] = R.drawable.ganga_focus;
            bgResourceList[2] = 10012;

        } else if ("daxiao".equals(command)) {
            // 大笑
            bgResourceList[0] = R.drawable.daxiao_selector;
            bgResourceList[1] = R.drawable.daxiao_focus;
            bgResourceList[2] = 10013;

        } else if ("xusheng".equals(command)) {
            // 嘘声
            bgResourceList[0] = R.drawable.xusheng_selector;
            bgResourceList[1] = R.drawable.xusheng_focus;
            bgResourceList[2] = 10014;

        } else if ("haliluya".equals(command)) {
            // 哈里路亚
            bgResourceList[0] = R.drawable.haliluya_selector;
            bgResourceList[1] = R.drawable.haliluya_focus;
            bgResourceList[2] = 10015;

        } else if ("hecai".equals(command)) {
            // 喝彩
            bgResourceList[0] = R.drawable.hecai_selector;
            bgResourceList[1] = R.drawable.hecai_focus;
            bgResourceList[2] = 10016;

        } else if ("qianzou".equals(command)) {
            // 前奏
            bgResourceList[0] = R.drawable.qianzou_selector;
            bgResourceList[1] = R.drawable.qianzou_focus;
            bgResourceList[2] = 10017;

        } else if ("more".equals(command)) {
            bgResourceList[0] = R.drawable.more_selector;
            bgResourceList[1] = R.drawable.more_focus;
            bgResourceList[2] = 10019;

        } else if ("chanyin".equals(command)) {
            // 颤音
            bgResourceList[0] = R.drawable.chanyin_selector;
            bgResourceList[1] = R.drawable.chanyin_focus;
            // chanyin comes late in the chain but takes 1001, in the same range as slow and cute.
            bgResourceList[2] = 1001;

        } else if ("fanshuo".equals(command)) {
            // 反说
            bgResourceList[0] = R.drawable.fanshuo_selector;
            bgResourceList[1] = R.drawable.fanshuo_focus;
            bgResourceList[2] = 10022;

        } else if ("shibai".equals(command)) {
            // 失败
            bgResourceList[0] = R.drawable.shibai_selector;
            bgResourceList[1] = R.drawable.shibai_focus;
            bgResourceList[2] = 10023;

        } else if ("wolegequ".equals(command)) {
            // 我了个去
            bgResourceList[0] = R.drawable.wolegequ_selector;
            bgResourceList[1] = R.drawable.wolegequ_focus;
            bgResourceList[2] = 10024;

        } else if ("yuhangyuan".equals(command)) {
            // 宇航员
            bgResourceList[0] = R.drawable.yuhangyuan_selector;
            bgResourceList[1] = R.drawable.yuhangyuan_focus;
            bgResourceList[2] = 10025;

        } else if ("xiongqi".equals(command)) {
            bgResourceList[0] = R.drawable.xiongqi_selector;
            bgResourceList[1] = R.drawable.xiongqi_focus;
            bgResourceList[2] = 10026;

        } else if ("kongju".equals(command)) {
            // 恐惧
            bgResourceList[0] = R.drawable.kongju_selector;
            bgResourceList[1] = R.drawable.kongju_focus;
            bgResourceList[2] = 10027;

        } else if ("chuiniu".equals(command)) {
            // 吹牛
            bgResourceList[0] = R.drawable.chuiniu_selector;
            bgResourceList[1] = R.drawable.chuiniu_focus;
            bgResourceList[2] = 10028;

        } else if ("bukaopu".equals(command)) {
            // 不靠谱
            bgResourceList[0] = R.drawable.bukaopu_selector;
            bgResourceList[1] = R.drawable.bukaopu_focus;
            bgResourceList[2] = 10029;

        } else if ("yinxianxiao".equals(command)) {
            // 阴险笑
            bgResourceList[0] = R.drawable.yinxianxiao_selector;
            bgResourceList[1] = R.drawable.yinxianxiao_focus;
            bgResourceList[2] = 10031;

        } else if ("kiss".equals(command)) {
            // 亲亲
            bgResourceList[0] = R.drawable.kiss_selector;
            bgResourceList[1] = R.drawable.kiss_focus;
            bgResourceList[2] = 10032;

        } else if ("keai".equals(command)) {
            // 可爱
            bgResourceList[0] = R.drawable.keai_selector;
            bgResourceList[1] = R.drawable.keai_focus;
            bgResourceList[2] = 10033;

        } else if ("kuqi".equals(command)) {
            // 哭泣
            bgResourceList[0] = R.drawable.kuqi_selector;
            bgResourceList[1] = R.drawable.kuqi_focus;
            bgResourceList[2] = 10034;

        } else if ("dahu".equals(command)) {
            // 大呼
            bgResourceList[0] = R.drawable.dahu_selector;
            bgResourceList[1] = R.drawable.dahu_focus;
            bgResourceList[2] = 10035;

        } else if ("zhegekeyiyou".equals(command)) {
            // 这个可以有
            bgResourceList[0] = R.drawable.zhegekeyiyou_selector;
            bgResourceList[1] = R.drawable.zhegekeyiyou_focus;
            bgResourceList[2] = 10036;

        } else if ("daleiliao".equals(command)) {
            bgResourceList[0] = R.drawable.daleiliao_selector;
            bgResourceList[1] = R.drawable.daleiliao_focus;
            bgResourceList[2] = 10037;

        } else if ("keyi".equals(command)) {
            // 可以
            bgResourceList[0] = R.drawable.keyi_selector;
            bgResourceList[1] = R.drawable.keyi_focus;
            bgResourceList[2] = 10038;

        } else if ("enne".equals(command)) {
            // 恩恩
            bgResourceList[0] = R.drawable.enne_selector;
            bgResourceList[1] = R.drawable.enne_focus;
            bgResourceList[2] = 10039;
        }
        // A new array is returned on every call, so a caller may change it without affecting later
        // lookups.
        return bgResourceList;
    }
}
