/*
 * Subclasses RankFragment and overrides onEvent for RankOrderEvent only to pass the event straight
 * to the parent.
 */
package com.elrovex.app.ui.home;

import com.elrovex.app.bean.RankOrderEvent;
import com.elrovex.app.ui.rank.RankFragment;

/**
 * 排行榜分类页：按 RankOrderEvent 的排序方式
 */
public class RankChildFragment extends RankFragment {

    @Override
    public void onEvent(RankOrderEvent event) {
        super.onEvent(event);
    }
}
