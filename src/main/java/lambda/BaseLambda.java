package lambda;

/** The base of the project's function objects: tasks, callbacks and mappers. */
public abstract class BaseLambda {
}
