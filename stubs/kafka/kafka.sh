#!/usr/bin/env bash
# Stand-in for the platform's MQ and ODAE stream servers: a real single-node Apache Kafka broker
# (KRaft mode, loopback only). Maven fetches it (pom.xml beside this file).
# Usage: kafka.sh start|stop   Settings: KAFKA_PORT (default 9092), KAFKA_CONTROLLER_PORT (9093).
set -euo pipefail
cd "$(dirname "$0")"
PORT="${KAFKA_PORT:-9092}"
CONTROLLER_PORT="${KAFKA_CONTROLLER_PORT:-9093}"
WORK=target/run

up() { (exec 3<>"/dev/tcp/127.0.0.1/$PORT") 2>/dev/null; }

case "${1:-}" in
start)
    if up; then echo "kafka already listening on 127.0.0.1:$PORT"; exit 0; fi
    [ -d target/lib ] || mvn -q -B dependency:copy-dependencies
    rm -rf "$WORK" && mkdir -p "$WORK"
    cat > "$WORK/server.properties" <<PROPS
process.roles=broker,controller
node.id=1
controller.quorum.voters=1@127.0.0.1:$CONTROLLER_PORT
listeners=PLAINTEXT://127.0.0.1:$PORT,CONTROLLER://127.0.0.1:$CONTROLLER_PORT
advertised.listeners=PLAINTEXT://127.0.0.1:$PORT
controller.listener.names=CONTROLLER
inter.broker.listener.name=PLAINTEXT
listener.security.protocol.map=PLAINTEXT:PLAINTEXT,CONTROLLER:PLAINTEXT
log.dirs=$PWD/$WORK/data
num.partitions=1
offsets.topic.replication.factor=1
transaction.state.log.replication.factor=1
transaction.state.log.min.isr=1
group.initial.rebalance.delay.ms=0
PROPS
    CP="target/lib/*"
    ID="$(java -cp "$CP" kafka.tools.StorageTool random-uuid 2>/dev/null)"
    java -cp "$CP" kafka.tools.StorageTool format -t "$ID" -c "$WORK/server.properties" > "$WORK/format.log" 2>&1
    nohup java -Xmx512m -cp "$CP" kafka.Kafka "$WORK/server.properties" > "$WORK/kafka.log" 2>&1 &
    echo $! > "$WORK/kafka.pid"
    for _ in $(seq 1 60); do
        if up; then echo "kafka listening on 127.0.0.1:$PORT"; exit 0; fi
        sleep 1
    done
    echo "kafka did not start, see stubs/kafka/$WORK/kafka.log" >&2
    exit 1
    ;;
stop)
    if [ -f "$WORK/kafka.pid" ]; then
        kill "$(cat "$WORK/kafka.pid")" 2>/dev/null || true
        rm -f "$WORK/kafka.pid"
    fi
    ;;
*)
    echo "usage: $0 start|stop" >&2
    exit 2
    ;;
esac
