/*
 * Tests three reactive pieces: Subject broadcasting to its subscribers, ReplaySubject buffering,
 * and the takeUntil operator. Recorder stores each value it receives and "done" on completion.
 */
package com.renrovo.diva.reactive;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SubjectTest {

    private static class Recorder<T> extends Observer<T> {
        final List<Object> events = new ArrayList<Object>();

        @Override
        public void onNext(T t) {
            events.add(t);
        }

        @Override
        public void onCompleted() {
            events.add("done");
        }
    }

    @Test
    public void subjectForwardsUntilCompletedAndDropsDisposedObservers() {
        Subject<String> subject = new Subject<String>();
        Recorder<String> first = new Recorder<String>();
        Recorder<String> second = new Recorder<String>();
        subject.subscribe(first);
        IDisposable secondSubscription = subject.subscribe(second);

        subject.onNext("a");
        // Disposing the second subscription removes only that observer; the first keeps receiving.
        secondSubscription.dispose();
        subject.onNext("b");
        subject.onCompleted();
        // Values sent after completion are dropped.
        subject.onNext("c");

        Recorder<String> late = new Recorder<String>();
        // A subscriber that joins a completed subject receives only the completion.
        subject.subscribe(late);
        assertEquals(List.of("a", "b", "done"), first.events);
        assertEquals(List.of("a"), second.events);
        assertEquals(List.of("done"), late.events);

        Subject<String> disposed = new Subject<String>();
        Recorder<String> dropped = new Recorder<String>();
        disposed.subscribe(dropped);
        // Disposing the subject itself drops its observers without sending them a completion.
        disposed.dispose();
        disposed.onNext("x");
        assertEquals(List.of(), dropped.events);
    }

    @Test
    public void replaySubjectReplaysItsLastValuesToALateSubscriber() {
        // With a buffer of 2, after 1, 2 and 3 only 2 and 3 are kept. They are replayed to the
        // late subscriber before the live 4 arrives.
        ReplaySubject<Integer> subject = new ReplaySubject<Integer>(2);
        subject.onNext(1);
        subject.onNext(2);
        subject.onNext(3);

        Recorder<Integer> late = new Recorder<Integer>();
        subject.subscribe(late);
        subject.onNext(4);
        assertEquals(List.of(2, 3, 4), late.events);
    }

    @Test
    public void takeUntilEndsAfterTheFirstValueThatFailsThePredicate() {
        Subject<Boolean> approver = new Subject<Boolean>();
        Recorder<Boolean> recorder = new Recorder<Boolean>();
        Observables.from(approver).takeUntil(new Predicate<Boolean>() {
            @Override
            public Boolean invoke(Boolean value) {
                return !value;
            }
        }).subscribe(recorder);

        // The predicate holds for false and fails for true. So the first false passes, true is
        // delivered and then ends the sequence, and the last false never arrives.
        approver.onNext(false);
        approver.onNext(true);
        approver.onNext(false);
        assertEquals(List.of(false, true, "done"), recorder.events);
    }
}
