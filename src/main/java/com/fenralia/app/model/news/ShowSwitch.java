package com.fenralia.app.model.news;

/** An article's display switches, as the detail answer gives them. */
public class ShowSwitch {
}
