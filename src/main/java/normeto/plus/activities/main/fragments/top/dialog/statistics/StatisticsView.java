/*
 * Defines what the statistics dialog can be told: a single setStatistics call carrying a
 * Statistics snapshot. Statistics is a plain holder whose setters are package-private, so it can
 * only be filled inside this package. ErrorType and Error describe a kind of failure with an
 * optional cause.
 */
package normeto.plus.activities.main.fragments.top.dialog.statistics;

import com.arellomobile.mvp.MvpView;
import com.prinevo.neutrinosdk.server.workers.top.data.TopPurchaseData;

import java.util.List;

public interface StatisticsView extends MvpView {

    void setStatistics(Statistics statistics);

    enum ErrorType {
        IO_EXCEPTION,
        BACKEND_EXCEPTION,
        SMT_WENT_WRONG
    }

    class Error {
        public final ErrorType type;
        public final Throwable throwable;

        /**
         * Creates an error with no cause, so throwable stays null.
         */
        public Error(ErrorType type) {
            this(type, null);
        }

        public Error(ErrorType type, Throwable throwable) {
            this.type = type;
            this.throwable = throwable;
        }

        @Override
        public String toString() {
            return "Error{" +
                    "type=" + type +
                    ", throwable=" + throwable +
                    '}';
        }
    }

    /**
     * All getters except getLastPurchases are package-private, so code outside this package can
     * read only the purchase list.
     */
    class Statistics {

        private int totalGotFollowers;
        private int gotFollowersForCurrentSession;
        /**
         * Total bought time in seconds, held as an int, while the remaining time below is a long.
         */
        private int totalBoughtSeconds;
        /**
         * Holds the list reference exactly as the caller passed it; the list is not copied here.
         */
        private List<TopPurchaseData> lastPurchases;
        /**
         * The dialog shows its session rows only when this is true and the session follower count
         * is nonzero.
         */
        private boolean isUserInTop;
        private long remainsToBeInTopSeconds;

        int getTotalGotFollowers() {
            return totalGotFollowers;
        }

        void setTotalGotFollowers(int totalGotFollowers) {
            this.totalGotFollowers = totalGotFollowers;
        }

        int getGotFollowersForCurrentSession() {
            return gotFollowersForCurrentSession;
        }

        void setGotFollowersForCurrentSession(int gotFollowersForCurrentSession) {
            this.gotFollowersForCurrentSession = gotFollowersForCurrentSession;
        }

        int getTotalBoughtSeconds() {
            return totalBoughtSeconds;
        }

        void setTotalBoughtSeconds(int totalBoughtSeconds) {
            this.totalBoughtSeconds = totalBoughtSeconds;
        }

        public List<TopPurchaseData> getLastPurchases() {
            return lastPurchases;
        }

        void setLastPurchases(List<TopPurchaseData> lastPurchases) {
            this.lastPurchases = lastPurchases;
        }

        boolean isUserInTop() {
            return isUserInTop;
        }

        void setUserInTop(boolean userInTop) {
            isUserInTop = userInTop;
        }

        long getRemainsToBeInTopSeconds() {
            return remainsToBeInTopSeconds;
        }

        void setRemainsToBeInTopSeconds(long remainsToBeInTopSeconds) {
            this.remainsToBeInTopSeconds = remainsToBeInTopSeconds;
        }


        @Override
        public String toString() {
            // Prints every field, including the purchase list through the list's own toString.
            return "Statistics{" +
                    "totalGotFollowers=" + totalGotFollowers +
                    ", gotFollowersForCurrentSession=" + gotFollowersForCurrentSession +
                    ", totalBoughtSeconds=" + totalBoughtSeconds +
                    ", lastPurchases=" + lastPurchases +
                    ", isUserInTop=" + isUserInTop +
                    ", remainsToBeInTopSeconds=" + remainsToBeInTopSeconds +
                    '}';
        }
    }
}
