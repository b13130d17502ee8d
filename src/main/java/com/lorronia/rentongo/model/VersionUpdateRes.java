/*
 * Holds the result of a version check: a success flag and a VersionUpdateData payload. The payload
 * gives a currentVersionCode, forceUpdate and recommendedUpdate flags, a title and a message, and
 * an OperationTime pair of start and end values. Data nests from the outer class to
 * VersionUpdateData to OperationTime, and the toString methods chain along the same path. Both
 * nested classes are non-static inner classes, so each is created through an enclosing
 * VersionUpdateRes. Nothing here compares versions or checks times.
 */
package com.lorronia.rentongo.model;

public class VersionUpdateRes {

    private boolean success ;
    private VersionUpdateData payload ;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public VersionUpdateData getPayload() {
        return payload;
    }

    public void setPayload(VersionUpdateData payload) {
        this.payload = payload;
    }

    @Override
    public String toString() {
        return "VersionUpdateRes{" +
                "success=" + success +
                ", payload=" + payload +
                '}';
    }

    public class VersionUpdateData
    {
        private int currentVersionCode ;
        /**
         * forceUpdate and recommendedUpdate are independent, so both can be true at once, and
         * which one wins is left to the caller.
         */
        private boolean forceUpdate ;
        private boolean recommendedUpdate ;
        private String message ;
        /**
         * May be null, in which case toString prints operationTime=null.
         */
        private OperationTime operationTime ;
        private String title ;

        public int getCurrentVersionCode() {
            return currentVersionCode;
        }

        public void setCurrentVersionCode(int currentVersionCode) {
            this.currentVersionCode = currentVersionCode;
        }

        public boolean isForceUpdate() {
            return forceUpdate;
        }

        public void setForceUpdate(boolean forceUpdate) {
            this.forceUpdate = forceUpdate;
        }

        public boolean isRecommendedUpdate() {
            return recommendedUpdate;
        }

        public void setRecommendedUpdate(boolean recommendedUpdate) {
            this.recommendedUpdate = recommendedUpdate;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public OperationTime getOperationTime() {
            return operationTime;
        }

        public void setOperationTime(OperationTime operationTime) {
            this.operationTime = operationTime;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public String toString() {
            return "VersionUpdateData{" +
                    "currentVersionCode=" + currentVersionCode +
                    ", forceUpdate=" + forceUpdate +
                    ", recommendedUpdate=" + recommendedUpdate +
                    ", message='" + message + '\'' +
                    ", operationTime=" + operationTime +
                    ", title='" + title + '\'' +
                    '}';
        }
    }

    /**
     * start_time and end_time are bare ints with no range or ordering check, so end_time can be
     * below start_time; any unit or wrap-around rule is up to the reader.
     */
    public class OperationTime
    {
        private int start_time ;
        private int end_time ;

        public int getStart_time() {
            return start_time;
        }

        public void setStart_time(int start_time) {
            this.start_time = start_time;
        }

        public int getEnd_time() {
            return end_time;
        }

        public void setEnd_time(int end_time) {
            this.end_time = end_time;
        }

        @Override
        public String toString() {
            return "OperationTime{" +
                    "start_time=" + start_time +
                    ", end_time=" + end_time +
                    '}';
        }
    }
}
