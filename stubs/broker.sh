#!/usr/bin/env bash
# Makes sure the local RabbitMQ broker runs and has the user the app logs in with.
if ! rabbitmqctl status >/dev/null 2>&1; then
  rabbitmq-server -detached
  for _ in $(seq 60); do rabbitmqctl status >/dev/null 2>&1 && break; sleep 2; done
fi
rabbitmqctl add_user shopper RABBITMQ_PASSWORD >/dev/null 2>&1 || rabbitmqctl change_password shopper RABBITMQ_PASSWORD >/dev/null
rabbitmqctl set_permissions -p / shopper ".*" ".*" ".*" >/dev/null
