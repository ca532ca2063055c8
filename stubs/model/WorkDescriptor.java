// Stand-in for WorkManager's WorkSpec: a type only.
package model;

public class WorkDescriptor {
}
