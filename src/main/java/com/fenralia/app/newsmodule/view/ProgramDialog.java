/*
 * Shows a program guide as two linked lists, days on the left and the chosen day's programs on the
 * right, with one day and one program marked by their selected flags. setData picks the first day
 * that TimeUtils.isToday accepts (or day 0), marks the given program and fills both adapters.
 * Tapping a day swaps the right list, and tapping a program moves its flag and reports it through
 * onProgramClick. leftRightPos remembers which day owns the picked program, so its flag can be
 * cleared after the user has browsed to another day.
 */
package com.fenralia.app.newsmodule.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.model.news.LiveProgramListReciver;
import com.fenralia.app.model.news.ProgramListItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.util.TimeUtils;
import com.sobey.tmkit.dev.track2.AutoTrackerAgent;

import java.util.List;

public class ProgramDialog extends Dialog {

    private int leftPos = 0;//选中的位置，左右不一样
    /**
     * Index of the picked program inside the list of day leftRightPos, which can differ from the
     * day now shown.
     */
    private int rightPos = 0;
    private int leftRightPos = 0;//右侧选中项对应的左侧位置
    private ImageView img_close;
    private RecyclerView recycler_left, recycler_right;
    private LeftAdapter leftAdapter;
    private RightAdapter rightAdapter;
    /**
     * While this is null a program tap changes no selection and reports nothing.
     */
    public OnProgramClick onProgramClick;
    /**
     * Read only by setData, which hands it to the right adapter, so set it before calling setData.
     */
    public boolean isAudio = false;

    public ProgramDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ProgramDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public ProgramDialog(@NonNull Context context) {
        this(context, R.style.red_envelope_theme_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_program_58holder);

        // setData uses the adapters and recycler_right created here, so it must be called after
        // onCreate.
        initView();
    }

    private void initView() {
        img_close = (ImageView) findViewById(R.id.img_close);
        recycler_left = (RecyclerView) findViewById(R.id.recycler_left);
        recycler_right = (RecyclerView) findViewById(R.id.recycler_right);

        img_close.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            dismiss();
        });

        leftAdapter = new LeftAdapter(R.layout.item_left);
        rightAdapter = new RightAdapter(R.layout.item_right);
        recycler_left.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler_right.setLayoutManager(new LinearLayoutManager(getContext()));

        leftAdapter.bindToRecyclerView(recycler_left);
        rightAdapter.bindToRecyclerView(recycler_right);

        leftAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Tapping the day already shown does nothing; choosing another day leaves rightPos and
            // leftRightPos alone, since only a program tap moves them.
            if (position == leftPos)
                return;

            // 设置两个的是否选择。
            leftAdapter.getData().get(leftPos).selected = false;
            LiveProgramListReciver.ProgramWeekItem programWeekItem = leftAdapter.getData().get(position);
            programWeekItem.selected = true;
            leftAdapter.notifyDataSetChanged();

            leftPos = position;
            rightAdapter.setNewData(leftAdapter.getData().get(position).programList);
        });

        rightAdapter.setOnItemClickListener((adapter, view, position) -> {
            ProgramListItem programListItem = (ProgramListItem) adapter.getItem(position);
            // Programs in the COMING_SOON state cannot be picked and never reach the callback.
            if (ProgramListItem.getItemState(programListItem) == ProgramListItem.GuideItemState.COMING_SOON)
                return;

            if (onProgramClick != null) {
                try {
                    // The old flag is cleared on day leftRightPos, not on the shown day: with
                    // program 3 of day 2 picked and day 4 shown, tapping 1 clears day 2 item 3 and
                    // sets day 4 item 1, then rightPos becomes 1 and leftRightPos 4.
                    leftAdapter.getData().get(leftRightPos).programList.get(rightPos).selected = false;

                    leftAdapter.getData().get(leftPos).programList.get(position).selected = true;
                }catch (Exception ex)
                {
                    // An index error is only printed, so the indexes and callback below still
                    // update.
                    ex.printStackTrace();
                }
                rightPos = position;
                leftRightPos = leftPos;
                rightAdapter.notifyDataSetChanged();
                onProgramClick.click(programListItem, leftPos, rightPos);
            }
        });
    }

    /**
     * Clears the last pick on its own day (leftRightPos) and marks position on the day now on the
     * right list. The position must be a valid index in that list, because it is not range-checked.
     */
    public void notifyProgramChanged(int position) {
        if (rightAdapter != null && !rightAdapter.getData().isEmpty()) {
            // 设置两个的是否选择。
            leftAdapter.getData().get(leftRightPos).programList.get(rightPos).selected = false;
            rightAdapter.getData().get(position).selected = true;
            rightPos = position;
            leftRightPos = leftPos;

            rightAdapter.notifyDataSetChanged();
        }
    }

    public void setData(List<LiveProgramListReciver.ProgramWeekItem> itemList, int rightPos) {
        // This runs outside the try block, so a call before onCreate fails here rather than being
        // caught.
        rightAdapter.setAudio(isAudio);
        try {
            if (!itemList.isEmpty()) {
                // Stops at the first matching day; when none matches, leftPos ends at 0, and with
                // today at index 3 of seven days leftPos is 3.
                for (int i = 0; i < itemList.size(); i++) {
                    if (TimeUtils.isToday(itemList.get(i).getDate(), TimeUtils.YYYYMMDD_2_FORMAT)) {
                        leftPos = i;//选中今天
                        break;
                    } else {
                        leftPos = 0;
                    }
                }

                itemList.get(leftPos).selected = true;

                // rightPos is not range-checked; an out-of-range value throws, the catch prints
                // it, and neither adapter receives the new data.
                ProgramListItem programWeekItem = itemList.get(leftPos).programList.get(rightPos);
                programWeekItem.selected = true;

                this.rightPos = rightPos;

                // rightPos 8 scrolls to row 3, keeping the five rows above the pick in reach; 0 to
                // 4 scroll to rightPos itself.
                if (rightPos > 4) {
                    recycler_right.scrollToPosition(rightPos - 5);
                } else
                    recycler_right.scrollToPosition(rightPos);

                rightAdapter.setNewData(itemList.get(leftPos).programList);
                leftAdapter.setNewData(itemList);
                leftRightPos = leftPos;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Receives the picked program, the shown day index and the program's index in that day's list.
     */
    public interface OnProgramClick {
        void click(ProgramListItem programListItem, int leftPos, int rightPos);
    }
}
