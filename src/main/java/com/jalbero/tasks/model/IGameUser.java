package com.jalbero.tasks.model;

/** The user as the game's scripts receive it (serialized with Gson). */
public interface IGameUser {
}
