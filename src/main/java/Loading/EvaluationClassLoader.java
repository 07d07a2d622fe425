/*
 * Creates rule or action objects from a class name, first looking in a Basic package and then in a
 * Custom package under the base package of the requested type. For example, name "Equal" with RULE
 * tries Core.Evaluation.Rule.Basic.EqualRule, then Core.Evaluation.Rule.Custom.EqualRule.
 */
package Loading;

import Core.Evaluation.EvaluationElement;

import Testing.Logger;

public class EvaluationClassLoader
{

    /**
     * path is the base package, and suffix is appended to the bare class name.
     */
    public static enum ClassType
    {
        RULE("Core.Evaluation.Rule", "Rule"),
        ACTION("Core.Evaluation.Action", "Action");

        public final String path;
        public final String suffix;

        private ClassType(String path, String suffix)
        {
            this.path = path;
            this.suffix = suffix;
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends EvaluationElement> T getEvaluationElementInstance(
            String name,
            ClassType type)
    {
        final String fullBasicPath = type.path + ".Basic." + name
                                     + type.suffix;

        final String fullCustomPath = type.path + ".Custom." + name
                                      + type.suffix;

        final ClassLoader loader =
                EvaluationClassLoader.class.getClassLoader();

        try
        {
            Class<?> definition = loader.loadClass(fullBasicPath);

            // T erases to EvaluationElement, so a loaded class that is not an EvaluationElement
            // throws ClassCastException here. That exception is caught, and the Custom package is
            // tried next. newInstance requires an accessible no-argument constructor.
            return (T) definition.newInstance();
        }
        catch (ClassNotFoundException | IllegalAccessException
               | InstantiationException | ClassCastException e)
        {

            // Fall back to the Custom package if the Basic one fails
            try
            {
                Class<?> definition = loader.loadClass(fullCustomPath);

                return (T) definition.newInstance();
            }
            catch (ClassNotFoundException | IllegalAccessException
                   | InstantiationException | ClassCastException e1)
            {
                // Both failures are logged together. The null result is what the evaluation
                // builder treats as an element to skip.
                Logger.logError("Load of " + type.suffix  + " with name " +
                                name + " failed due "
                                + "to exceptions in Basic/Custom packages!",
                                e, e1);

                return null;
            }
        }
    }

}
