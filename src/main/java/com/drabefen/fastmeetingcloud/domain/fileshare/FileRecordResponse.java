package com.drabefen.fastmeetingcloud.domain.fileshare;

import java.util.List;

/**
 * Answer of the file-share service with a page of recordings (NetApiFileShare): result code (1
 * success) and the page.
 */
public class FileRecordResponse {
    private int resCode;
    private ResultBean result;

    public int getResCode() {
        return resCode;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private int rowCount;
        private List<RescListBean> rescList;

        public int getRowCount() {
            return rowCount;
        }

        public List<RescListBean> getRescList() {
            return rescList;
        }

        public static class RescListBean {
            private int rescId;
            private String rescTitle;
            private String rescPath;
            private int taskState;
            private long startTime;

            public int getRescId() {
                return rescId;
            }

            public String getRescTitle() {
                return rescTitle;
            }

            public String getRescPath() {
                return rescPath;
            }

            public int getTaskState() {
                return taskState;
            }

            public long getStartTime() {
                return startTime;
            }
        }
    }
}
