package com.fenralia.app.model.news;

import com.fenralia.app.model.component.ComponentItem;

import java.util.ArrayList;
import java.util.List;

/** The components shown under a topic or an article. */
public class TopicDetailDataReciver {
    public boolean state;
    public List<ComponentItem> componentItems = new ArrayList<>();
}
