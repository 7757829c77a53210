#!/usr/bin/env bash
# Starts the stand-in for the event app's backend (which can't be had): stubs/backend/server.py on
# $BACKEND_IP (default 127.0.0.1), ports 80 and 443, and waits until both answer.
# Writes target/backend-hosts (for -Djdk.net.hosts.file), target/backend.pid and target/backend.log;
# the OTPs it "mails" go to target/backend-otp.log. Run it from anywhere; it works in the project root.
set -euo pipefail
cd "$(dirname "$0")/../.."
ip="${BACKEND_IP:-127.0.0.1}"
mkdir -p target

{
  echo "127.0.0.1 localhost"
  for host in api.events.example api.eventhub.example api.eventapp.example api.chatapp.example \
      api.events-app.example api.eventsapp.example api.eventsite.example api.eventfeed.example api.sample.example; do
    echo "$ip $host"
  done
} > target/backend-hosts

if [ -f target/backend.pid ] && kill -0 "$(cat target/backend.pid)" 2>/dev/null; then
  kill "$(cat target/backend.pid)"
  for _ in $(seq 50); do kill -0 "$(cat target/backend.pid)" 2>/dev/null || break; sleep 0.1; done
fi

BACKEND_IP="$ip" nohup python3 -u stubs/backend/server.py > target/backend.log 2>&1 &
echo $! > target/backend.pid

for _ in $(seq 80); do
  sleep 0.25
  kill -0 "$(cat target/backend.pid)" 2>/dev/null || break
  grep -q "listening on" target/backend.log || continue  # printed once both ports are bound
  if curl -s -o /dev/null --resolve "api.events.example:80:$ip" http://api.events.example/index.php/v2/app_events \
     && curl -s -o /dev/null --cacert stubs/backend/cert.pem --resolve "api.events.example:443:$ip" \
          https://api.events.example/index.php/v2/app_events; then
    echo "backend stand-in running (pid $(cat target/backend.pid)) on $ip:80 and :443"
    exit 0
  fi
done
echo "backend stand-in did not start; see target/backend.log:" >&2
tail -n 20 target/backend.log >&2
exit 1
