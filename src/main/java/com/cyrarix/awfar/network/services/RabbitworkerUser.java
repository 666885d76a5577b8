package com.cyrarix.awfar.network.services;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.cyrarix.awfar.network.rabbitmq.RabbitChannelUser;

import timber.log.Timber;

/**
 * Work for RabbitChannelUser; ManageService cancels it by the tag "rabbit_work_USER".
 */
public class RabbitworkerUser extends Worker {


    public RabbitworkerUser(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        // Work that is already stopped returns success without touching the connection.
        if (isStopped())
            return Result.success();

        RabbitChannelUser channel = RabbitChannelUser.getInstance();
        // The connection is opened only when it is closed, and consuming starts only when the
        // channel is not open. A repeated run therefore leaves an existing setup in place; a
        // replaced run may still be setting up, so one run at a time checks and sets up.
        synchronized (channel) {
            if (!channel.ConnectionIsOpen())
                channel.SetUpConnection();

            if (!channel.ChannelIsOpen())
                channel.ConsumeFromQueue();
        }

        Timber.v("rabbit start");

        // Indicate whether the task finished successfully with the Result
        return Result.success();
    }

    @Override
    public void onStopped() {
        super.onStopped();

    }
}
