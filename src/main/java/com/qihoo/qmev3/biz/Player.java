/*
 * Gives each editing session a Player handle onto one PlaybackController, shared per engine id
 * through the static controllers map. Player calls queue play, pause, stop or seek requests, and
 * dispatchStatus applies only the newest queued request, seeks before commands. It runs at once
 * through a kick when a queue was empty, or on the next status event from the playlist via
 * StatusHandler and statusSubject. With nothing queued, an event refreshes the cached position and
 * status and fans selected codes out to every registered player's signals. Sessions come from open
 * and must be stopped before release, which drops the controller once no players remain.
 */
package com.qihoo.qmev3.biz;

import android.text.TextUtils;
import android.util.Pair;

import app.deferred.Callback2;
import app.deferred.Promise;
import app.deferred.ScheduleTask;
import core.session.EditSession;
import app.core.qme.export.ExportCallback;

import com.qihoo.qmeengine.core.engine;
import com.qihoo.qmeengine.core.playlist;
import com.qihoo.qmeengine.core.playlist_event_slot;

import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class Player {

  public enum Command {
    play,
    pause,
    stop
  }

  public class CommandRequest
  {
    public Player owner;
    public Command command;
  }

  public class SeekRequest
  {
    public Player owner;
    public int position;
    public boolean resumePlaying;
  }

  public static class PlaybackController
  {
    /**
     * Passed to dispatchStatus when a request is enqueued; it matches no forwarded code, so with
     * both queues empty it only refreshes position and status.
     */
    public static final int KICK_CODE = -65535;

    public class StatusHandler extends playlist_event_slot.handler
    {
      /**
       * Copies the status out and deletes the native event before emitting, so the event is not
       * touched afterwards; dispatch then runs through statusSubject's subscriber.
       */
      @Override
      public void handle(playlist target, playlist.event ev)
      {
        int status = ev.getStatus();
        ev.delete();

        statusSubject.emit(new Integer(status));
      }
    }

    public ScheduleTask<Integer> statusSubject;
    public playlist playlist;

    /**
     * Pending requests; dispatchStatus reads only the last entry and clears the rest, so a burst
     * of calls collapses to the newest one.
     */
    public Deque<Player.CommandRequest> commands = new LinkedList<>();
    public Deque<SeekRequest> seeks = new LinkedList<>();

    /**
     * Refreshed from the playlist only when an event arrives with both queues empty; players read
     * these cached values rather than the playlist.
     */
    public long position;
    public int status;

    public playlist_event_slot.handler statusListener = new StatusHandler();

    /**
     * Players keyed by session id; addPlayer keeps the first player registered under an id and
     * ignores later ones.
     */
    public HashMap<String, Player> players = new HashMap<>();

    public PlaybackController(com.qihoo.qmeengine.core.playlist p)
    {
      playlist = p;
      playlist.on().add(statusListener);

      statusSubject = ScheduleTask.create(null);
      statusSubject.subscribe(new Callback2<Integer>() {
        @Override public void run(Integer status) {
          dispatchStatus(status);
        }
      });
    }

    /**
     * Does nothing while any player is registered; otherwise unhooks the status listener and drops
     * this controller from the static map, so the next open for the engine builds a fresh
     * controller.
     */
    public void detachListener()
    {
      if (players.isEmpty())
      {
        playlist.on().remove(statusListener);
        Player.controllers.values().remove(this);
      }
    }

    public void removePlayer(Player p)
    {
      if (players.get(p.getSessionId()) != null)
      {
        players.remove(p.getSessionId());
      }
    }

    public void addPlayer(Player p)
    {
      if (players.get(p.getSessionId()) == null)
      {
        players.put(p.getSessionId(), p);
      }
    }

    public Player getPlayer(String sessionID)
    {
      return players.get(sessionID);
    }

    public boolean hasPlayer(String sessionID)
    {
      return (players.get(sessionID) != null);
    }

    public void dispatchStatus(int new_status)
    {
      EditSession.checkThread();

      // Seeks take priority: with both queues filled, only the last seek is applied and the
      // commands stay queued for a later call.
      if (!seeks.isEmpty())
      {
        SeekRequest r = seeks.getLast();
        seeks.clear();

        playlist.seek(r.position);
        if (r.resumePlaying)
        {
          playlist.play();
        }
        else
        {
          playlist.pause();
        }
      }
      else if (!commands.isEmpty())
      {
        CommandRequest r = commands.getLast();
        commands.clear();

        switch (r.command) {
          case play:
            playlist.play();
            break;
          case pause:
            playlist.pause();
            break;
          case stop:
            playlist.stop();
            break;
          default:
            break;
        }
      }
      else
      {
        // Example: event 999 arrives while playlist.status() reports 12, so notifyPlayers(12)
        // fires every pauseSignal; only code 10 forwards the event code itself.
        position = playlist.position();
        status = playlist.status();

        // Only these event codes are forwarded to the players
        switch (new_status) {
          case -1:
          case 0:
          case 11:
          case 12:
          case 21:
          case 999:
            notifyPlayers(status);
            break;
          case 10:
            notifyPlayers(new_status);
            break;
          default:
            break;
        }
      }
    }

    public void enqueueCommand(CommandRequest r)
    {
      commands.addLast(r);
      // A request added to an empty queue is handled at once by the kick; one added while another
      // is still queued waits for the next status event, which then applies only the newest.
      if (commands.size() == 1)
      {
        dispatchStatus(KICK_CODE);
      }
    }

    public void enqueueSeek(SeekRequest r)
    {
      seeks.addLast(r);
      if (seeks.size() == 1)
      {
        dispatchStatus(KICK_CODE);
      }
    }

    /**
     * For each player, codes 11, 12, 0 or 21, and 10 fire the play, pause, stop and seek signals;
     * every code, including -1 and 999, also fires statusSignal with the cached position.
     */
    public void notifyPlayers(final int cur_status)
    {
      Iterator<Map.Entry<String, Player>> iter = players.entrySet().iterator();
      while (iter.hasNext()) {
        Map.Entry<String, Player> entry = iter.next();
        Player p = entry.getValue();
        switch (cur_status) {
          case 11:
            p.playSignal.emit(cur_status);
            break;
          case 12:
            p.pauseSignal.emit(cur_status);
            break;
          case 0:
          case 21:
            p.stopSignal.emit(cur_status);
            break;
          case 10:
            p.seekSignal.emit(cur_status);
            break;
        }

        Pair<Integer, Long> status = new Pair<Integer, Long>(cur_status, position);
        p.statusSignal.emit(status);
      }
    }

  }

  public ScheduleTask<Integer> playSignal = ScheduleTask.create(null);
  public ScheduleTask<Integer> pauseSignal = ScheduleTask.create(null);
  public ScheduleTask<Integer> stopSignal = ScheduleTask.create(null);
  public ScheduleTask<Integer> seekSignal = ScheduleTask.create(null);
  public ScheduleTask<Pair<Integer, Long>> statusSignal = ScheduleTask.create(null);

  /**
   * Keyed by the engine's id(), so every playlist opened on one engine shares the controller
   * created for the first.
   */
  public static Map<String, PlaybackController> controllers = new HashMap<>();

  public PlaybackController controller;
  public String sessionId;

  public Player(PlaybackController c, String session)
  {
    ExportCallback.checkNotNull(c, "");
    ExportCallback.checkState(!TextUtils.isEmpty(session), "");

    controller = c;
    sessionId = session;
    controller.addPlayer(this);
  }

  /**
   * Returns the player's long-lived playSignal, not a per-call promise; it fires whenever a
   * processed event yields status 11.
   */
  public Promise<Integer> play()
  {
    EditSession.checkThread();

    CommandRequest r = new CommandRequest();
    r.owner = this;
    r.command = Command.play;

    controller.enqueueCommand(r);
    return playSignal;
  }

  public boolean isPlaying()
  {
    return controller.status == 11;
  }

  public Promise<Integer> pause()
  {
    EditSession.checkThread();

    CommandRequest r = new CommandRequest();
    r.owner = this;
    r.command = Command.pause;

    controller.enqueueCommand(r);
    return pauseSignal;
  }

  public boolean isPaused()
  {
    return controller.status == 12;
  }

  public Promise<Integer> stop()
  {
    EditSession.checkThread();

    CommandRequest r = new CommandRequest();
    r.owner = this;
    r.command = Command.stop;

    controller.enqueueCommand(r);
    return stopSignal;
  }

  public boolean isStopped()
  {
    return controller.status == 21;
  }

  public Promise<Integer> seek(int position, boolean resumePlaying)
  {
    EditSession.checkThread();

    SeekRequest r = new SeekRequest();
    r.owner = this;
    r.position = position;
    r.resumePlaying = resumePlaying;

    controller.enqueueSeek(r);
    return seekSignal;
  }

  public boolean isIdle()
  {
    return controller.status == 0;
  }

  public engine getEngine()
  {
    return getPlaylist().engine();
  }

  public int getStatus()
  {
    return controller.status;
  }

  public Promise<Pair<Integer, Long>> getStatusChanges()
  {
    EditSession.checkThread();
    return statusSignal;
  }

  public long getPosition()
  {
    return controller.position;
  }

  public playlist getPlaylist()
  {
    ExportCallback.checkNotNull(controller, "");
    return controller.playlist;
  }

  public String getSessionId()
  {
    return sessionId;
  }

  static public Player find(playlist p, String sessionId)
  {
    String id = p.engine().id();
    PlaybackController c = controllers.get(id);

    if (c != null)
    {
      return c.getPlayer(sessionId);
    }

    return null;
  }

  /**
   * Rejects a session id already registered on this engine's controller, and creates and registers
   * the controller on first use.
   */
  static public Player open(playlist p, String sessionId) throws IllegalArgumentException
  {
    EditSession.checkThread();

    if(Player.exists(p, sessionId)) {
      throw new IllegalArgumentException("");
    }

    String id = p.engine().id();
    PlaybackController c = controllers.get(id);
    if (c == null)
    {
      c = new PlaybackController(p);
      controllers.put(id, c);
    }
    return new Player(c, sessionId);
  }

  static public boolean exists(playlist p, String sessionId)
  {
    return Player.find(p, sessionId) != null;
  }

  /**
   * Unregisters the player and drops its controller reference, so getPlaylist's check fails
   * afterwards; unlike release, it does not call detachListener.
   */
  public void close()
  {
    EditSession.checkThread();

    ExportCallback.checkNotNull(controller, "");
    controller.removePlayer(this);
    controller = null;
  }

  /**
   * Requires stopped status (21); the player is removed first so detachListener can find an empty
   * map and drop the controller.
   */
  public void release()
  {
    EditSession.checkThread();

    ExportCallback.checkState(isStopped(), "");
    controller.removePlayer(this);
    controller.detachListener();
  }
}
