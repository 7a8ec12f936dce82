package com.prinevo.neutrinosdk.server.workers.common.news.refresh;

import com.prinevo.neutrinosdk.server.workers.common.data.NewsCountersContainer;

/**
 * Outcome of one backend call. The backend sends the codes of the constants before the
 * _EXCEPTION ones (see BackendResultParser.resultOf); the _EXCEPTION constants are set by the
 * client with their throwable. A payload accessor throws on a constant that does not carry it.
 */
public enum RefreshNewsResult {
    OK {
        private NewsCountersContainer newsCounters;

        @Override
        public NewsCountersContainer getNewsCounters() {
            return newsCounters;
        }

        @Override
        public RefreshNewsResult setNewsCounters(NewsCountersContainer newsCounters) {
            this.newsCounters = newsCounters;
            return this;
        }
    };

    public NewsCountersContainer getNewsCounters() {
        throw new UnsupportedOperationException();
    }

    public RefreshNewsResult setNewsCounters(NewsCountersContainer newsCounters) {
        throw new UnsupportedOperationException();
    }
}
