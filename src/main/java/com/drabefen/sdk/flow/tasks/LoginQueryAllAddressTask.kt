/*
 * Fetches the entrance configuration, then probes each distinct address it lists in parallel and
 * reports the first one that answers with code 0. The config callback records the server version
 * and platform, sets the shared server state, and rejects private servers whose version is too
 * old. All probes share the succeeded flag, so later successes are ignored. reportFailure counts
 * failures until every distinct address has failed.
 */
package com.drabefen.sdk.flow.tasks

import android.text.TextUtils
import com.ixrodor.meeting.GlobalConfig
import io.reactivex.Scheduler
import com.drabefen.nativeapi.interfaces.EntranceConfigNotify
import com.drabefen.sdk.annotation.FsProcessStep
import com.drabefen.sdk.fastmeeting.LoginManagerCallback
import com.drabefen.sdk.server.EntranceConfigModel
import com.drabefen.sdk.server.ServerManager

class LoginQueryAllAddressTask constructor(
    private val loginManagerCallback: LoginManagerCallback,
    private val host: String = "",
    private val port: String = "",
    private val isSaveServer: Boolean = false, private val isThird: Boolean = false,
    uiSchedulers: Scheduler? = null
)
    : LoginBaseTask(uiSchedulers) {

    /**
     * Set by the first probe that returns code 0; later onNext results then return early.
     */
    @Volatile
    private var succeeded = false

    @Volatile
    private var responseCount = 0

    private var allAddress: Array<String>? = null

    // Reports the failure only once every address has answered without success.
    @Synchronized
    private fun reportFailure(
        errCode: Int,
        errMsg: String = "",
    ) {
        // Each failed address adds one. The failure is reported once the count reaches the number
        // of distinct split addresses.
        responseCount += 1
        // allAddress is set in onEntranceConfigRep before any probe starts. For example, "a;b;a"
        // splits into three entries but only two distinct ones, so the second failure triggers the
        // report.
        if (responseCount >= allAddress!!.distinct().size) {
            loginManagerCallback.onBlockFailed(FsProcessStep.GET_ADDRESS, errCode, errMsg)
        }
    }


    /**
     * Maps the tri-state flag to a server state: null gives 0, true gives 1, false gives 2.
     */
    private fun toServerState(isPublicServer: Boolean?) = when {
        isPublicServer == null -> 0
        isPublicServer -> 1
        else -> 2
    }

    override fun runTaskInner(taskId: Long, action: Long) {
        EntranceConfigModel.getInstance().requestEntranceConfig(object : EntranceConfigNotify {

            override fun onEntranceConfigRep(platformType: String, serverVersion: String, address: String) {
                GlobalConfig.SERVER_EDITION = serverVersion
                resultListener.onEntranceConfigRep(platformType, serverVersion, address)
                allAddress = address.split(";".toRegex()).toTypedArray()
                // Only the exact string "public" counts as public; any other platform type marks
                // the server as private.
                isPublicServer = platformType == "public"
                ServerManager.getInstance().setServerState(toServerState(isPublicServer))
                GlobalConfig.IS_PUBLIC = ServerManager.getInstance().serverState
                // A private server below the supported version fails the block with code -100, and
                // no address is probed.
                if (!ServerManager.getInstance().serverState && !isServerVersionSupport(serverVersion)) {
                    loginManagerCallback.onBlockFailed(FsProcessStep.GET_ADDRESS, -100, "")
                    return
                }
                getAllAddress(allAddress!!, platformType, serverVersion)
            }

            override fun onEntranceConfigFailed(errCode: Int) {
                // If onEntranceConfigRep never ran on this task, isPublicServer is still null and
                // the state becomes 0.
                ServerManager.getInstance().setServerState(toServerState(isPublicServer))
                loginManagerCallback.onAddressFailed(FsProcessStep.GET_ADDRESS, errCode, isPublicServer = isPublicServer)
            }

        })
    }

    fun getAllAddress(addresses: Array<String>, platformType: String, serverVersion: String) {
        // Duplicates are dropped so that each address is probed once; the full original array is
        // still passed to onGetAddress.
        val hashSet: HashSet<String> = HashSet()
        hashSet.addAll(addresses)
        for (address in hashSet.toTypedArray()) {
            repository?.configAddress(address)?.doWork({ t, errCode -> reportFailure(errCode, t?.message.toString()) }) { response ->
                if (succeeded) {
                    return@doWork
                }
                when {
                    // A null response counts as a failure with code -1.
                    response == null -> reportFailure(-1)
                    response.code == 0 -> {
                        succeeded = true
                        if (isSaveServer) {
                            ServerManager.getInstance().addServer(host, port, platformType, serverVersion, address)
                        }
                        if (isThird) {
                            ServerManager.getInstance().setThirdUrl(address)
                        }
                        ServerManager.getInstance().setServerState(toServerState(isPublicServer))
                        resultListener.onGetAddress(response.result, addresses, address, isThird)
                        loginManagerCallback.onAddressSuccess(isPublicServer, response.result)
                    }
                    else -> reportFailure(response.code, response.message)

                }
            }
        }
    }

    // Private servers need version 4.30 or later.
    fun isServerVersionSupport(serverVersion: String): Boolean {
        try {
            if (!TextUtils.isEmpty(serverVersion)) {
                // Characters up to and including space are trimmed, and only the first two parts
                // are read. "4.30.1" and "5.0" pass, "4.29" and "4" fail, and a non-numeric part
                // throws, which returns false.
                val versions = serverVersion.trim { it <= ' ' }.split(".").toTypedArray()
                if (versions.size > 1
                    && (Integer.parseInt(versions[0]) > 4
                        || Integer.parseInt(versions[0]) == 4 && Integer.parseInt(versions[1]) >= 30)
                ) {
                    return true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

}
