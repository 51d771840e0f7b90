package com.torvarex.project.shanshipin.bean;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.ProgramListItem;

/**
 * EventBus event: a program of a channel's schedule was picked (hashCode names the screen that asked).
 */
public class ProgramClick {
    public final ProgramListItem program;
    public final ArticleItem articleItem;
    /**
     * The hashCode() of the fragment that opened the schedule. Each subscriber drops clicks that
     * carry another value.
     */
    public final int hashCode;

    public ProgramClick(ProgramListItem program, ArticleItem articleItem, int hashCode) {
        this.program = program;
        this.articleItem = articleItem;
        this.hashCode = hashCode;
    }
}
