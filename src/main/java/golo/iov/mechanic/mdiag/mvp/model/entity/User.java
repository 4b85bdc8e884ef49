package golo.iov.mechanic.mdiag.mvp.model.entity;

/**
 * One entry of the users list of the framework's sample service (UserService, CommonCache).
 */
public class User {
}
