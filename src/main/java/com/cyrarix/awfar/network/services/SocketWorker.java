package com.cyrarix.awfar.network.services;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.cyrarix.awfar.base.MyApplication;
import com.cyrarix.awfar.network.socket.SocketController;

import timber.log.Timber;

/**
 * Queued by ManageService as unique work named "socket_request" with REPLACE, so only the latest
 * request is kept.
 */
public class SocketWorker extends Worker {


    private  static final String TAG = SocketWorker.class.getSimpleName();
    SocketController socketController;


    public SocketWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        // Built in the constructor around the application-wide socket and the application context.
        socketController = new SocketController(MyApplication.getSocketInstance(),getApplicationContext());
    }

    @NonNull
    @Override
    public Result doWork() {
        Timber.e("doWork Socket1");
        // The socket is shared by every run, so the listeners are attached by the first run only,
        // and before connecting so the connect event is not missed. The work reports success once
        // they are registered, without waiting for any message.
        if (!socketController.getmSocket().hasListeners("notification")) {
            socketController.InitializeSocketConnectionListeners();
            socketController.listenForGetId();
            socketController.recieveMessageListener();
        }
        socketController.OpenSocketConnection();
        // Indicate whether the work finished successfully with the Result
        return Result.success();
    }
}
