/*
 * Carries a channel's schedule, as a list of ProgramWeekItem days, together with the channel's
 * ArticleItem. Both fields keep the references passed to the constructor.
 */
package com.torvarex.project.shanshipin.bean;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.LiveProgramListReciver;

import java.util.ArrayList;

/**
 * A channel's schedule days, with the channel.
 */
public class ProgramListChanged {
    public final ArrayList<LiveProgramListReciver.ProgramWeekItem> data;
    public final ArticleItem articleItem;

    public ProgramListChanged(ArrayList<LiveProgramListReciver.ProgramWeekItem> data, ArticleItem articleItem) {
        this.data = data;
        this.articleItem = articleItem;
    }
}
