/*
 * Stand-in for the cloud signalling SDK's NativeAgoraAPI (not served by any registry).
 * Only the nested CallBack is used by the app; it holds the callbacks the app overrides,
 * each doing nothing by default.
 */
package io.agora;

public class NativeAgoraAPI {

    public static class CallBack {

        public void onLoginSuccess(int uid, int fd) {
        }

        public void onLoginFailed(int ecode) {
        }

        public void onLogout(int ecode) {
        }

        public void onLog(String txt) {
        }

        public void onChannelJoined(String channelID) {
        }

        public void onChannelJoinFailed(String channelID, int ecode) {
        }

        public void onChannelLeaved(String channelID, int ecode) {
        }

        public void onChannelUserJoined(String account, int uid) {
        }

        public void onChannelUserLeaved(String account, int uid) {
        }

        public void onChannelUserList(String[] accounts, int[] uids) {
        }

        public void onMessageSendSuccess(String messageID) {
        }

        public void onMessageSendError(String messageID, int ecode) {
        }

        public void onMessageChannelReceive(String channelID, String account, int uid, String msg) {
        }

        public void onMessageInstantReceive(String account, int uid, String msg) {
        }
    }
}
